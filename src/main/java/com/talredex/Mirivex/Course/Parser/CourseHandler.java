/*
 * Builds a Folder tree from SAX events. FOLDER opens the root, and LEVEL1 to LEVEL4 open nested
 * folders, one slot per depth. ITEM opens a Course, whose child tags (ID, NAME, LINK and others)
 * set its fields. SECTION and FIELD build sections for that course. Element text gathers in one
 * shared buffer that is cleared at every end tag. A folder or course is attached to its parent
 * only when its end tag arrives. After parsing, getFolder returns the root.
 */
package com.talredex.Mirivex.Course.Parser;

import android.util.Log;

import com.talredex.Mirivex.Course.Model.Course;
import com.talredex.Mirivex.Course.Model.Folder;
import com.talredex.Mirivex.Course.Model.Section;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CourseHandler extends DefaultHandler {

	private static final String TAG = "CourseHandler";

	// Systemwide folder element
	private Folder folder;

	// Folder elements ranging from LEVEL1 -> LEVEL4
	private Folder subfolder1;
	private Folder subfolder2;
	private Folder subfolder3;
	private Folder subfolder4;

	// Course elements
	private Course course;

	// Section elements
	private Section section;

	// Current field name and value
	private String key;
	private String value;

	// Text collected for the current element
	private StringBuffer nodeData = new StringBuffer();

	// Current folder depth and whether an ITEM is open
	private int level = 0;
	private boolean inCourse = false;

	public CourseHandler() {
		super();
	}

	/**
	 * Returns null until a FOLDER element has started; a later FOLDER replaces the earlier root.
	 */
	public Folder getFolder() {
		return folder;
	}

	@Override
	public void startDocument() throws SAXException {}

	@Override
	public void endDocument() throws SAXException {}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		/**
		 * FOLDER
		 */
		try {
			if (localName.equalsIgnoreCase("FOLDER")) {
				folder = new Folder();
				// A missing style attribute counts as "full", so the folder is partial only when
				// the attribute reads "partial" in any case.
				String style = (atts.getValue("style") != null) ? atts.getValue("style") : "full";
				folder.setPartial(style.equalsIgnoreCase("partial"));

				level = 0;
				Log.d(TAG, "Entering " + localName);
			}
			/**
			 * LEVEL1
			 */
			if (localName.equalsIgnoreCase("LEVEL1")) {
				// Each LEVEL start replaces the open folder at that depth; the new folder joins
				// its parent on the matching end tag.
				subfolder1 = new Folder();
				String name = atts.getValue("name");
				String iservguid = atts.getValue("iservguid");
				subfolder1.setName(name);
				subfolder1.setId(iservguid);
				subfolder1.setHeaderImage(atts.getValue("HeaderImage"));

				// Records the depth that following ITEMs attach to.
				level = 1;
			}
			/**
			 * LEVEL2
			 */
			if (localName.equalsIgnoreCase("LEVEL2")) {
				subfolder2 = new Folder();
				String name = atts.getValue("name");
				String iservguid = atts.getValue("iservguid");
				subfolder2.setName(name);
				subfolder2.setId(iservguid);
				subfolder2.setHeaderImage(atts.getValue("HeaderImage"));

				level = 2;
			}
			/**
			 * LEVEL3
			 */
			if (localName.equalsIgnoreCase("LEVEL3")) {
				subfolder3 = new Folder();
				String name = atts.getValue("name");
				String iservguid = atts.getValue("iservguid");
				subfolder3.setName(name);
				subfolder3.setId(iservguid);
				subfolder3.setHeaderImage(atts.getValue("HeaderImage"));

				level = 3;
			}
			/**
			 * LEVEL4
			 */
			if (localName.equalsIgnoreCase("LEVEL4")) {
				subfolder4 = new Folder();
				String name = atts.getValue("name");
				String iservguid = atts.getValue("iservguid");
				subfolder4.setName(name);
				subfolder4.setId(iservguid);
				subfolder4.setHeaderImage(atts.getValue("HeaderImage"));

				level = 4;
			}
			/**
			 * ITEM
			 */
			if (localName.equalsIgnoreCase("ITEM")) {
				// inCourse gates the course child tags, so tags like NAME outside an ITEM are
				// ignored.
				course = new Course();
				inCourse = true;
			}
			/**
			 * SECTION
			 */
			if (localName.equalsIgnoreCase("SECTION")) {
				section = new Section();
				String name = atts.getValue("name");
				String id = atts.getValue("id");
				section.setTitle(name);
				section.setId(id);
			}
			/**
			 * FIELD
			 */
			if (localName.equalsIgnoreCase("FIELD")) {
				// The key is held until the FIELD end tag supplies its value.
				key = atts.getValue("name");
			}
		} catch (Exception e) {
			// Errors are printed and swallowed so parsing continues with the next event.
			e.printStackTrace();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			/**
			 * FIELD
			 */

			if (localName.equalsIgnoreCase("FIELD")) {
				// The buffer is not cleared at start tags, so text before a FIELD is prefixed to
				// its value; for example <SECTION>a<FIELD name="k">v</FIELD>b</SECTION> stores k
				// as "av" and the content as "b".
				value = nodeData.toString();
				section.setValue(key, value);
			}
			/**
			 * SECTION
			 */
			if (localName.equalsIgnoreCase("SECTION")) {
				// Only text after the last child's end tag remains here, because every end tag
				// clears the buffer.
				section.setContent(nodeData.toString());
				course.addSection(section);
				section = null;
			}

			if (localName.equalsIgnoreCase("ID") && inCourse == true) {
				course.setId(nodeData.toString());
			}

			if (localName.equalsIgnoreCase("IMAGE") && inCourse == true) {
				// Newlines are removed and then the result is trimmed, so "\n  img.png\n" becomes
				// "img.png".
				course.setImage(nodeData.toString().replace("\n", "").trim());
			}

			if (localName.equalsIgnoreCase("NAME") && inCourse == true) {
				course.setName(nodeData.toString());
			}

			if (localName.equalsIgnoreCase("SUBTEXT") && inCourse == true) {
				course.setSubtext(nodeData.toString());
			}

			if (localName.equalsIgnoreCase("LINK") && inCourse == true) {
				course.setLink(nodeData.toString());
			}

			if (localName.equalsIgnoreCase("PKARDSECURITY") && inCourse == true) {
				// Only the text "1", after trimming, sets the flag.
				course.setPkardSecurity(nodeData.toString().trim().equalsIgnoreCase("1") ? true : false);
			}

			if (localName.equalsIgnoreCase("LINKTYPE") && inCourse == true) {
				course.setLinkType(nodeData.toString().trim());
			}

			if (localName.equalsIgnoreCase("ATTACHMENT") && inCourse == true) {
				course.setAttachment(nodeData.toString());
			}

			if (localName.equalsIgnoreCase("CONTENT") && inCourse == true) {
				course.setContent(nodeData.toString());
			}
			/**
			 * ITEM
			 */
			if (localName.equalsIgnoreCase("ITEM")) {

				// Attach the course to the folder at the current depth
				switch (level) {
				// level follows the last LEVEL start or end, so an ITEM after </LEVEL2> inside
				// LEVEL1 attaches to subfolder1.
				case 4:
					subfolder4.addCourse(course);
					break;
				case 3:
					subfolder3.addCourse(course);
					break;
				case 2:
					subfolder2.addCourse(course);
					break;
				case 1:
					subfolder1.addCourse(course);
					break;
				case 0:
					folder.addCourse(course);
					break;
				}

				course = null;
				// Clearing the flag stops later ID or NAME tags from touching a finished course.
				inCourse = false;
			}
			/**
			 * Levels 4-1
			 */
			if (localName.equalsIgnoreCase("LEVEL4")) {
				// Closing a level hands its folder to the one above, so the tags must be properly
				// nested for the parent slot to be filled.
				level = 3;
				subfolder3.addSubfolder(subfolder4);
				subfolder4 = null;
			}
			if (localName.equalsIgnoreCase("LEVEL3")) {
				level = 2;
				subfolder2.addSubfolder(subfolder3);
				subfolder3 = null;
			}
			if (localName.equalsIgnoreCase("LEVEL2")) {
				level = 1;
				subfolder1.addSubfolder(subfolder2);
				subfolder2 = null;
			}
			if (localName.equalsIgnoreCase("LEVEL1")) {
				level = 0;
				folder.addSubfolder(subfolder1);
				subfolder1 = null;
			}
			/**
			 * FOLDER
			 */
			if (localName.equalsIgnoreCase("FOLDER")) {
				Log.d(TAG, "Leaving " + localName);
			}
			// CLEAR STRINGBUFFER
			nodeData.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
			// The buffer is also cleared on failure so stale text does not leak into the next
			// element.
			nodeData.setLength(0);
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		try {
			// A single text node may arrive in several calls, so the chunks are appended rather
			// than replaced.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
