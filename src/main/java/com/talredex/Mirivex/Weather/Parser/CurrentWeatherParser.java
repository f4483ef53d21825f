/*
 * SAX handler that turns a weather XML feed into a list of Station objects. A STATION start
 * creates a station and reads its City attribute. Each closing field tag assigns the text gathered
 * by characters() to that station, and the STATION end appends it to the list. nodeData is shared
 * by the three callbacks and emptied at every end tag, so each field gets only the text since the
 * previous close. Errors in a callback are logged and the parse goes on.
 */
package com.talredex.Mirivex.Weather.Parser;

import android.util.Log;

import com.talredex.Mirivex.Weather.Model.Station;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CurrentWeatherParser extends DefaultHandler {

	private Station station;

	private List<Station>stations;

	private StringBuilder nodeData = new StringBuilder();

	/**
	 * Returns null before a parse has seen any element.
	 */
	public List<Station> getParsedData()
	{
		return stations;
	}

	/**
	 * A parse starts a new list: the screen parses again when it retries, and the stations must
	 * not be listed twice.
	 */
	@Override
	public void startDocument() {
		stations = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			// The list is created lazily at the first element, so a document with a root element
			// yields a list, which is empty if it holds no STATION.
			if(stations==null)
				stations=new ArrayList<Station>();

			if (localName.equalsIgnoreCase("STATION")) 
			{
				station=new Station();
				station.setCity(atts.getValue("City"));
			}
		}
		catch(Exception ex)
		{
			Log.e(getClass().getSimpleName()," :rasied in startElement()..."+ex.toString());
		}
	}
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		try {
			// Trimming drops the whitespace between tags, which characters() also appends.
			String strData=nodeData.toString().trim();

			if (localName.equalsIgnoreCase("TEMPERATURE"))
				station.setTemperature(strData);
			else if (localName.equalsIgnoreCase("RELATIVEHUMIDITY"))
				station.setRelativeHumidity(strData);
			else if (localName.equalsIgnoreCase("DEWPOINT"))
				station.setDewpoint(strData);
			else if (localName.equalsIgnoreCase("WINDSPEED"))
				station.setWindSpeed(strData);
			else if (localName.equalsIgnoreCase("SKYIMAGE"))
				station.setSkyImage(strData);
			else if (localName.equalsIgnoreCase("Image1x"))
				station.setImage1x(strData);
			else if (localName.equalsIgnoreCase("HEATINDEX"))
				station.setHeatIndex(strData);
			else if (localName.equalsIgnoreCase("WINDCHILL"))
				station.setWindChill(strData);
			else if (localName.equalsIgnoreCase("STATION"))
				stations.add(station);

			nodeData.setLength(0);
		}
		catch(Exception ex) 
		{
			Log.e(getClass().getSimpleName()," :rasied in endElement()..."+ex.toString());
			nodeData.setLength(0);
		}
	}
	@Override
	public void characters(char[] ch, int start, int length){
		try {
			nodeData.append(ch,start,length);
		}
		catch(Exception ex) {
			Log.e(getClass().getSimpleName()," :rasied in characters()..."+ex.toString());
		}
	}
}
