/*
 * SAX handler that builds a StaticPage from a page feed. startElement creates a fresh StaticPage
 * at each PAGE tag, and characters collects text into nodeData. endElement copies the trimmed text
 * into the title, module name, page type or text of that object, then empties the buffer. The
 * instance ID and static page ID are never set here. After parsing, callers read the result
 * through getData; it stays null if no PAGE tag appeared.
 */
package com.talredex.Mirivex.WebView.Parser;

import android.util.Log;

import com.talredex.Mirivex.WebView.Model.StaticPage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This Class parses the Static Page feed.
 */
public class StaticPageParser extends DefaultHandler
{
    /**Static page object to hold the data.*/
    private StaticPage data;
	/** Tag for Logs */
	private static final String TAG = StaticPageParser.class.getSimpleName();
	/** To hold the Data */
	private StringBuffer nodeData = new StringBuffer();

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException
	{
		try
		{
			// The match ignores case. A second PAGE tag replaces the earlier object, so only the
			// last page in the feed is kept.
			if (localName.equalsIgnoreCase("PAGE"))
			{
				setData(new StaticPage());
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		try
		{
			// The buffer holds all text since the previous end tag, including the whitespace
			// between tags, so it is trimmed; for example, "\n  Welcome " is stored as "Welcome".
			String _tempValue = nodeData.toString().trim();
            if(localName.equalsIgnoreCase("TITLE")){
                data.setTitle(_tempValue);
            }else if (localName.equalsIgnoreCase("MODULENAME")){
                data.setModuleName(_tempValue);
            }else if (localName.equalsIgnoreCase("PAGETYPE")){
                data.setPageType(_tempValue);
            }else if (localName.equalsIgnoreCase("TEXT")){
                data.setText(_tempValue);
            }
			// Cleared after every end tag, matched or not, so that one element's text never runs
			// into the next element's value.
			nodeData.setLength(0);
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
			// Cleared on failure too, so text that could not be stored does not carry into the
			// next tag.
			nodeData.setLength(0);
		}
	}

	@Override
	public void characters(char[] chars, int start, int length)
	{
		try
		{
			// SAX may split one element's text across several calls, so each piece is appended
			// rather than replacing the buffer.
			nodeData.append(chars, start, length);
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}

    public void setData(StaticPage data) {
        this.data = data;
    }

    public StaticPage getData() {
        return data;
    }
}
