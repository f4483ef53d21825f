/*
 * A SAX handler that builds one Poll holding a poll's results. The first POLLRESULTS start creates
 * resultPoll, and later ones leave it alone. OPTION and RESULT starts create objects with their id
 * attribute; at their end elements the buffered text becomes the option value or the parsed vote
 * count, and the object joins the parser's own lists. Closing OPTIONS or RESULTS hands those same
 * list objects to resultPoll, so entries added afterwards appear in the poll as well. Errors are
 * logged and swallowed.
 */
package com.talredex.Mirivex.Polls.Parser;

import android.util.Log;

import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Poll;
import com.talredex.Mirivex.Polls.Model.Result;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResultParser extends DefaultHandler {
	private StringBuffer nodeData;
    private Poll resultPoll = null;
	private Option option = null;
	private Result result = null;

    private ArrayList<Option> options = new ArrayList<Option>();
    private ArrayList<Result> results = new ArrayList<Result>();

	public ResultParser() {
		nodeData = new StringBuffer();
	}
	
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		try {
            // The null check means only the first POLLRESULTS element creates a poll.
            if(localName.equalsIgnoreCase("POLLRESULTS") && resultPoll == null)
                resultPoll = new Poll();

			if(localName.equalsIgnoreCase("OPTION")) {
				option = new Option();
				option.setId(atts.getValue("id"));
			}
			
			if(localName.equalsIgnoreCase("RESULT")) {
				result = new Result();
				result.setId(atts.getValue("id"));
			}
		} catch(Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
		}
	}
	
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			// Before any POLLRESULTS start, resultPoll is null and these calls throw; the
			// exception is logged and the text discarded.
			if(localName.equalsIgnoreCase("TEXT"))
				resultPoll.setText(nodeData.toString().trim());
			
			if(localName.equalsIgnoreCase("ISERVGUID"))
				resultPoll.setiServGUID(nodeData.toString().trim());
			
			if(localName.equalsIgnoreCase("OPTION")) {
				option.setValue(nodeData.toString().trim());
				// Collected in the parser's list; the poll receives it only when OPTIONS closes.
				options.add(option);
			}
			
			if(localName.equalsIgnoreCase("OPTIONS"))
                resultPoll.setOptions(options);
			
			if(localName.equalsIgnoreCase("RESULT")) {
                Log.d("ResultParser", "result count " + nodeData.toString().trim());
				// Trimmed text such as " 42 \n" parses to 42; empty or non-numeric text throws
				// NumberFormatException, which is logged, and this result is not added.
				result.setVoteCount(Integer.parseInt(nodeData.toString().trim()));
				results.add(result);
			}
			
			if(localName.equalsIgnoreCase("RESULTS"))
                resultPoll.setResults(results);
			
			// Cleared after every end element so whitespace and ignored tags' text do not reach
			// the next field.
			nodeData.setLength(0);
		} catch(Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
			nodeData.setLength(0);
		}
	}
	
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch(Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}
	
	/**
	 * Returns null if no POLLRESULTS element was seen.
	 */
	public Poll getResultPoll() {
		return resultPoll;
	}
}
