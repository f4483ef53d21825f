/*
 * SAX handler that builds a list of forecast lists, one per FORECAST element, each holding one
 * DayForecast per day. A FORECAST start opens a new list, and DAYn starts add days to it. Each
 * closing field tag writes the text gathered in nodeData onto the current day. The FORECAST end
 * stores the list and resets the day counter. Closing tag names are matched by substring, so the
 * order of the else-if chain decides which setter a name matching several tests reaches.
 */
package com.talredex.Mirivex.Weather.Parser;

import android.util.Log;

import com.talredex.Mirivex.Weather.Model.DayForecast;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ForecastWeatherParser extends DefaultHandler {

	private DayForecast dayForecast;

	private List<DayForecast>data;

	private StringBuilder nodeData = new StringBuilder();

	private ArrayList<List<DayForecast>>forecasts=new ArrayList<List<DayForecast>>();

	/**
	 * Highest day number that already has a DayForecast in the current FORECAST.
	 */
	private int lastFetchedDay=0;

	public ArrayList<List<DayForecast>> getParsedData()
	{
		return forecasts;
	}

	public ForecastWeatherParser() {
	}

	/**
	 * A parse starts a new list, as in CurrentWeatherParser: the screen parses again when it
	 * retries, and the stations must not be paired with an earlier parse's forecasts.
	 */
	@Override
	public void startDocument() {
		forecasts = new ArrayList<List<DayForecast>>();
	}


	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if (localName.equals("FORECAST"))
			data=new ArrayList<DayForecast>();

		// Elements DAY1, DAY2, ... each start a new day forecast once
		if(localName.startsWith("DAY"))
		{
			// Only the one character after "DAY" is read. A name like DAYS throws
			// NumberFormatException, which is not caught here and ends the parse.
			int dayNumber=Integer.parseInt(localName.substring(3, 4));

			// Example: DAY1, DAY1, DAY2 moves the counter 0→1, leaves it unchanged, then 1→2. The
			// second DAY1 fills the same day, so only two days are added.
			if(dayNumber>lastFetchedDay)
			{
				dayForecast=new DayForecast();
				data.add(dayForecast);
				lastFetchedDay++;
			}
		}



	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			String strData=nodeData.toString().trim();

			if (localName.contains("FCST_VALID_DAY"))
				dayForecast.setDate(strData);

			else if (localName.contains("DOW"))
				dayForecast.setDayOfWeek(strData);

			else if (localName.contains("HITMPF"))
				dayForecast.setMaxTemp(strData);

			else if (localName.contains("LOTMPF"))
				dayForecast.setMinTemp(strData);

			else if (localName.contains("HITMPC"))
				dayForecast.setMaxTempC(strData);

			else if (localName.contains("LOTMPC"))
				dayForecast.setMinTempC(strData);

			else if (localName.contains("POP"))
				dayForecast.setPrecipitation(strData);

			else if (localName.contains("SKY24"))
				dayForecast.setSkyImage(strData);

			else if (localName.contains("Image1x"))
				dayForecast.setImage1x(strData);

			else if (localName.contains("SUNRISE"))
				dayForecast.setSunRise(strData);

			else if (localName.contains("SUNSET"))
				dayForecast.setSunSet(strData);

			else if (localName.contains("FORECAST"))
			{
				lastFetchedDay=0;
				forecasts.add(data);
			}

			nodeData.setLength(0);
		}
		catch(Exception ex) 
		{
			Log.e(getClass().getSimpleName()," :rasied in startElement()..."+ex.toString());
			nodeData.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length){
		try {
			nodeData.append(ch,start,length);
		}
		catch(Exception ex) {
			Log.e(getClass().getSimpleName()," :raised in characters()..."+ex.toString());
		}
	}
}
