/*
 * Builds a SubModuleData from a SAX XML stream of module configuration. startElement creates a
 * fresh SubModule or campus list when their opening tags arrive, and characters collects element
 * text. endElement trims that text and stores it in the current SubModule, the current campus or
 * the top-level data, chosen by the closing tag's name compared without case. A SubModule joins
 * the result only at its closing tag and only if enabled. Exceptions that reach a callback's outer
 * catch are logged and swallowed, so parsing carries on; the caller reads the result with
 * getSubModuleData afterwards.
 */
package com.talredex.Mirivex.SubModuleConfig.Parser;

import android.util.Log;

import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.XAthletics.Model.Campus;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubModuleParser extends DefaultHandler {
    private final static String TAG = "SubModuleParser";
    /**
     * Collects text since the last closing tag; cleared in endElement's finally block.
     */
    private final StringBuffer nodeData = new StringBuffer();
    /**
     * Starts as a new object but can be replaced through setSubModuleData before parsing so
     * results go into a caller's instance.
     */
    private SubModuleData subModuleData = new SubModuleData();

    /**
     * The entry being filled; replaced at each SUBMODULE start tag and added to the result at its
     * end tag.
     */
    private SubModuleData.SubModule subModule;

    // For campuses
    private ArrayList<Campus> campuses;
    private Campus campus;

    @Override
    public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) throws SAXException {
        try {
            if (localName.equalsIgnoreCase("SUBMODULES")) {
                // A SUBMODULES start empties the list, so entries from an earlier SUBMODULES block
                // are discarded.
                subModuleData.getSubModules().clear();
            }

            if (localName.equalsIgnoreCase("SUBMODULE")) {
                subModule = new SubModuleData.SubModule();
            }

            // Campus List
            if (localName.equalsIgnoreCase("CAMPUSLIST")) {
                campuses = new ArrayList<Campus>();
            }
            // Each campus joins the list as soon as it opens, so CAMPUSNAME and CAMPUSID fill it
            // in place afterwards.
            if (localName.equalsIgnoreCase("campus")) {
                campus = new Campus();
                campuses.add(campus);
            }

        } catch (Exception e) {
            Log.e(TAG, " :rasied in startElement()..." + e.toString());
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName)
            throws SAXException {
        try {

            // Trimming matters because the buffer also holds whitespace between start tags; for
            // example "\n  Scores" from <SUBMODULE>\n  <TITLE>Scores</TITLE> becomes "Scores".
            String beginWsTrimmed = nodeData.toString().trim();

            // Campus List
            if (localName.equalsIgnoreCase("CAMPUSNAME")) {
                campus.setCampusName(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("CAMPUSID")) {
                campus.setCampusID(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("CAMPUSLIST")) {
                subModuleData.setCampusesList(campuses);
                // Flags campuses only when more than one exists: a list with one campus is stored
                // but hasCampuses stays false.
                subModuleData.setHasCampuses((campuses.size() > 1)? true : false);
            } else if (localName.equalsIgnoreCase("CURCAMPUSID")) {
                // A non-numeric value throws here; the outer catch logs it and curCampus keeps its
                // old value.
                subModuleData.setCurCampus(Integer.parseInt(beginWsTrimmed));
            }

            // Separate chain from the campus tags above, so each closing tag is checked against
            // both; the two sets of tag names do not overlap.
            if (localName.equalsIgnoreCase("MODULEID")) {
                subModuleData.setModuleID(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("REMOVEHEADER")) {
                // Only "1" counts as true here and for ENABLED, EXTERNAL, ISINITIALCATEGORY and
                // SKIPDETAILS; for example "true" or "yes" gives false.
                subModuleData.setRemoveHeader(beginWsTrimmed.equalsIgnoreCase("1"));
            } else if (localName.equalsIgnoreCase("RIGHTICON")) {
                subModule.setRighticon(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("ICON")) {
                subModule.setIcon(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("SUBMODULETYPE")) {
                subModule.setSubModuleType(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("SUBMODULETYPEID")) {
                // Unlike CODESEGMENTID below, a bad number gets no default; it reaches the outer
                // catch and the field keeps its previous value, as with AUTOSCROLL.
                subModule.setSubModuleTypeID(Integer.parseInt(beginWsTrimmed));
            } else if (localName.equalsIgnoreCase("CODEIDENTIFIER")) {
                subModule.setCodeIdentifier(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("TITLE")) {
                subModule.setTitle(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("CODESEGMENTID")) {
                // An empty or non-numeric value falls back to 0 instead of leaving the field
                // unset; SUBMODULEID and REFERENCEMODULEID do the same.
                try {
                    subModule.setCodeSegmentID(Integer.parseInt(beginWsTrimmed));
                } catch (Exception e) {
                    subModule.setCodeSegmentID(0);
                }
            } else if (localName.equalsIgnoreCase("ENABLED")) {
                subModule.setEnabled(beginWsTrimmed.equals("1"));
            } else if (localName.equalsIgnoreCase("FEEDTYPE")) {
                subModule.setFeedType(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("FEEDURL")) {
                subModule.setFeedURL(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("EXTERNAL")) {
                subModule.setExternal(beginWsTrimmed.equals("1"));
            } else if (localName.equalsIgnoreCase("PARAM")) {
                subModule.setParam(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("IMAGENAME")) {
                subModule.setImageName(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("SUBMODULEID")) {
                try {
                    subModule.setSubModuleID(Integer.parseInt(beginWsTrimmed));
                } catch (Exception e) {
                    subModule.setSubModuleID(0);
                }
            } else if (localName.equalsIgnoreCase("GROUP")) {
                subModule.setGroup(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("AUTOSCROLL")) {
                subModule.setAutoscroll(Integer.parseInt(beginWsTrimmed));
            } else if (localName.equalsIgnoreCase("ISINITIALCATEGORY")) {
                subModule.setIsInitialCategory(beginWsTrimmed.equals("1"));
            } else if (localName.equalsIgnoreCase("REFERENCEMODULEID")) {
                try {
                    subModule.setReferenceModuleId(Integer.parseInt(beginWsTrimmed));
                } catch (Exception e) {
                    subModule.setReferenceModuleId(0);
                }
            } else if (localName.equalsIgnoreCase("IMAGEURL")) {
                subModule.setImageURL(beginWsTrimmed);
            } else if (localName.equalsIgnoreCase("SKIPDETAILS")) {
                subModule.setSkipDetails(beginWsTrimmed.equals("1"));
            }

            // Entries are committed at the closing tag, after all child elements have set their
            // fields.
            if (localName.equalsIgnoreCase("SUBMODULE")) {
                if (subModule.isEnabled()) {
                    // Group names are matched without case; an enabled entry with group "Social"
                    // adds 1 to the social count and 0 to the list count, while a disabled entry
                    // is neither stored nor counted.
                    subModuleData.appendSocialCount(((subModule.getGroup().equalsIgnoreCase("social")) ? 1 : 0));
                    subModuleData.appendListCount(((subModule.getGroup().equalsIgnoreCase("list")) ? 1 : 0));
                    subModuleData.insertSubModules(subModule);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " :rasied in endElement()..." + e.toString());
        } finally {
            // Resets the buffer so the next element's text starts empty, also after a bad value.
            nodeData.setLength(0);
        }
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        try {
            // SAX may split one element's text over several calls, so chunks are appended rather
            // than assigned.
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
        }
    }

    public void setSubModuleData(SubModuleData subModuleData) {
        this.subModuleData = subModuleData;
    }

    /**
     * Returns the object filled so far; read it after the parser has finished the document.
     */
    public SubModuleData getSubModuleData() {
        return subModuleData;
    }

}
