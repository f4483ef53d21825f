package com.talredex.Mirivex.Checklist.Parser;

import com.talredex.Mirivex.Checklist.Model.CheckList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the checklist feed, element names in any case:
 * CHECKLISTS / CHECKLIST { ISERVGUID, NAME, DESCRIPTION, LINK, ITEMS / ITEM { ISERVGUID, NAME,
 * DESCRIPTION, LINK } }.
 * getData() is the same list from construction on (screens build their adapter on it); it is
 * refilled when a document ends.
 */
public class CheckListFeedParser extends DefaultHandler {

	private final List<CheckList> data = new ArrayList<CheckList>();
	private final List<CheckList> parsed = new ArrayList<CheckList>();
	private CheckList checkList;
	private CheckList item;
	private final StringBuilder nodeData = new StringBuilder();

	public List<CheckList> getData() {
		return data;
	}

	@Override
	public void startDocument() throws SAXException {
		parsed.clear();
		checkList = null;
		item = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("CHECKLIST")) {
			checkList = new CheckList();
		} else if (localName.equalsIgnoreCase("ITEM") && checkList != null) {
			item = new CheckList();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String value = nodeData.toString().trim();
		CheckList target = item != null ? item : checkList;
		if (localName.equalsIgnoreCase("ITEM") && item != null) {
			checkList.addCheckListItem(item);
			item = null;
		} else if (localName.equalsIgnoreCase("CHECKLIST") && checkList != null) {
			parsed.add(checkList);
			checkList = null;
		} else if (target != null) {
			if (localName.equalsIgnoreCase("ISERVGUID")) {
				target.setCheckListGuid(value);
			} else if (localName.equalsIgnoreCase("NAME")) {
				target.setCheckListName(value);
			} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
				target.setCheckListDesc(value);
			} else if (localName.equalsIgnoreCase("LINK")) {
				target.setItemLink(value);
			}
		}
		nodeData.setLength(0);
	}

	@Override
	public void endDocument() throws SAXException {
		data.clear();
		data.addAll(parsed);
	}
}
