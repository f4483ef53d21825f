/*
 * A SAX handler that builds a Polls collection from XML. Each POLL start element creates a Poll
 * and lists it at once, and each OPTION start creates an Option with its trimmed id attribute and
 * attaches it to the current poll. characters collects text in nodeData, which is read at the
 * TEXT, PubDate, ISERVGUID and OPTION end elements and cleared after every end element. Tag names
 * are matched by local name, ignoring case. Exceptions are printed and swallowed, so bad input
 * gives partial results instead of an error.
 */
package com.talredex.Mirivex.Polls.Parser;

import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Poll;
import com.talredex.Mirivex.Polls.Model.Polls;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PollQuestionParser extends DefaultHandler {
    public Polls polls;
    private Poll poll;
	private Option option;
	private StringBuffer nodeData;
	
	public PollQuestionParser() {
		polls = new Polls();
		nodeData = new StringBuffer();
	}
	
	public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
		try {
			if(localName.equalsIgnoreCase("POLL")) {
                poll = new Poll();
                // The poll is listed before its children are parsed; later setters change the
                // object already held in polls.
                polls.insertQuestions(poll);
			} else if(localName.equalsIgnoreCase("OPTION")) {
                option = new Option();
                // If the id attribute is missing, trim throws on null and the exception is caught,
                // so this option is never added to the poll.
                option.setId(attributes.getValue("id").trim());

                poll.insertOption(option);
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			if(localName.equalsIgnoreCase("TEXT")) {
                poll.setText(nodeData.toString().trim());
			} else if(localName.equalsIgnoreCase("PubDate")) {
                poll.setPubDate(nodeData.toString().trim());
			} else if(localName.equalsIgnoreCase("ISERVGUID")) {
                poll.setiServGUID(nodeData.toString().trim());
            } else if(localName.equalsIgnoreCase("OPTION")) {
				option.setValue(nodeData.toString().trim());
			}
			
			// Clearing after every end element, even unmatched ones, keeps earlier text out of the
			// next field; whitespace before a start tag still accumulates, e.g. "\n  Hi" for TEXT,
			// which trim turns into "Hi".
			nodeData.setLength(0);
        } catch (Exception e) {
			e.printStackTrace();
			// Cleared here too so a failed element's text does not carry into the next one.
			nodeData.setLength(0);
        }
    }
	
	public void characters(char[] ch, int start, int length)
            throws SAXException {
		try {
			nodeData.append(ch, start, length);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Polls getPolls() {
		return polls;
	}
}
