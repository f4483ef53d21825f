package com.talredex.Mirivex.Dining.Parser;

import com.talredex.Mirivex.Dining.Model.Balance;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the answer of the dining login, element names in any case:
 * BALANCE { SODEXOBUCKS, EAGLEBUCKS, MEALS }. getModelData() is null until a BALANCE was read.
 */
public class DiningBalanceParser extends DefaultHandler {

	private Balance balance;
	private final StringBuilder nodeData = new StringBuilder();

	/**
	 * @return the parsed balances (a Balance), or null
	 */
	public Object getModelData() {
		return balance;
	}

	@Override
	public void startDocument() throws SAXException {
		balance = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("BALANCE"))
			balance = new Balance();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (balance != null) {
			String value = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("SODEXOBUCKS")) {
				balance.setSodexoBucks(value);
			} else if (localName.equalsIgnoreCase("EAGLEBUCKS")) {
				balance.setEagleBucks(value);
			} else if (localName.equalsIgnoreCase("MEALS")) {
				balance.setMeals(value);
			}
		}
		nodeData.setLength(0);
	}
}
