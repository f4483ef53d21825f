package com.talredex.Mirivex.Dining.Parser;

import com.talredex.Mirivex.Dining.Model.Dining;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Parses the dining feed, element names in any case:
 * DINING / PLACE name="..." / FOLDER name="..." sort="1" (days) / FOLDER (meals) / FOLDER
 * (stations) / ITEM / NAME.
 */
public class DiningParser extends DefaultHandler {

	private Dining dining = new Dining();
	private Dining.Place place;
	private final Deque<Dining.Folder> folders = new ArrayDeque<Dining.Folder>();
	private Dining.RecipeItem item;
	private final StringBuilder nodeData = new StringBuilder();

	/**
	 * @return the parsed menu (a Dining)
	 */
	public Object getModelData() {
		return dining;
	}

	public Dining getDiningData() {
		return dining;
	}

	@Override
	public void startDocument() throws SAXException {
		dining = new Dining();
		place = null;
		folders.clear();
		item = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("PLACE")) {
			place = new Dining.Place();
			place.setName(value(attributes, "name"));
			dining.getPlaces().add(place);
		} else if (localName.equalsIgnoreCase("FOLDER") && place != null) {
			Dining.Folder folder = new Dining.Folder();
			folder.setFolderName(value(attributes, "name"));
			try {
				folder.setFolderSort(Integer.parseInt(value(attributes, "sort").trim()));
			} catch (NumberFormatException e) {
				folder.setFolderSort(0);
			}
			if (folders.isEmpty()) {
				place.getFolders().add(folder);
			} else {
				folders.peek().getSubfolders().add(folder);
			}
			folders.push(folder);
		} else if (localName.equalsIgnoreCase("ITEM") && !folders.isEmpty()) {
			item = new Dining.RecipeItem();
			folders.peek().getItems().add(item);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("NAME") && item != null) {
			item.setName(nodeData.toString().trim());
		} else if (localName.equalsIgnoreCase("ITEM")) {
			item = null;
		} else if (localName.equalsIgnoreCase("FOLDER") && !folders.isEmpty()) {
			folders.pop();
		} else if (localName.equalsIgnoreCase("PLACE")) {
			place = null;
		}
		nodeData.setLength(0);
	}

	private static String value(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		return value != null ? value : "";
	}
}
