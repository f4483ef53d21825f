/*
 * Builds one Schedule from a SAX XML feed: the SCHEDULE start tag sets the home team and image,
 * each game start tag opens a Game, and child end tags fill it from buffered text until the game
 * end tag adds it to the schedule. The current game, the current category and the inGame flag are
 * fields shared between callbacks, so a category, campus or eventtime tag reads the game that is
 * currently open. The eventtime text is also split into a parsed date and a compact time string.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.Category;
import com.talredex.Mirivex.XAthletics.Model.Game;
import com.talredex.Mirivex.XAthletics.Model.Schedule;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScheduleParser extends DefaultHandler 
{
    private static final String TAG = "AthleticsScheduleParser";
    private boolean inGame;
    
    private StringBuffer nodeData;
    private Schedule schedule;
    private Game game;
    private Category category;
    
    /**
     * Parses the date part as "dd MMM yyyy" with US month names, so English month abbreviations
     * parse whatever the device locale is.
     */
    SimpleDateFormat sdf;
 
    // Constructor
    public ScheduleParser() 
    {
        nodeData = new StringBuffer();
        schedule = new Schedule();
        game = null;
        category = null;
        sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }
							
    @Override 
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
    { 	        
        try {
        	// Schedule master tag
        	if (localName.equalsIgnoreCase("SCHEDULE")) 
            {
        		// getValue returns null for a missing attribute, and that null is passed on to the
        		// setter.
        		schedule.setHomeTeam(attributes.getValue("HOMETEAM"));
        		schedule.setHomeImage(attributes.getValue("HOMEIMAGE"));
            }
        	else if (localName.equalsIgnoreCase("game")) 
        	{
                inGame = true;
                game = new Game();
            }
            else if (localName.equalsIgnoreCase("category")) {
            	// The category is built at its start tag to keep its sportid attribute; its name
            	// comes at the end tag, and only then is it attached to the game.
            	category = new Category();
            	category.setSportID(attributes.getValue("sportid"));
            } 
            else if (localName.equalsIgnoreCase("campus")) 
            	game.setCampusID(attributes.getValue("campusid"));
            else if (localName.equalsIgnoreCase("eventtime")) 
            	game.setTimeOverride(attributes.getValue("timeoverride"));
    	} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
    	}
    } 
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException 
    {  	    	
    	try {
	    	String nodeValue = nodeData.toString().trim();
	    	// Clearing the buffer before any setter runs means an exception below cannot leave
	    	// stale text for the next element.
	    	nodeData.setLength(0);
	    	            
	        if (localName.equalsIgnoreCase("schedule")) 
	        {
	            Log.d(TAG, "Full Schedule: " + schedule.toString());
	        }
	        else if (localName.equalsIgnoreCase("game")) 
	        {
	            Log.d(TAG, game.toString());
	            // A game joins the schedule only at its end tag, so one still open when parsing
	            // stops is not included.
	            schedule.addGame(game);
	            game = null;
	            inGame = false;
	        }
	        else if (inGame) 
	        {
	            // Children are applied only while a game is open; a category tag outside a game
	            // still builds a Category but never attaches it.
	            if (localName.equalsIgnoreCase("category"))
	            {
	            	category.setName(nodeValue);
	            	game.setCategory(category);
	            }
	            else if (localName.equalsIgnoreCase("campus"))
	            	game.setCampus(nodeValue);
	            else if (localName.equalsIgnoreCase("opponent"))
	            	game.setOpponent(nodeValue);
	            else if (localName.equalsIgnoreCase("opponentimage"))
	            	game.setOpponentImage(nodeValue);
	            else if (localName.equalsIgnoreCase("title"))
	            	game.setTitle(nodeValue);
	            else if (localName.equalsIgnoreCase("location"))
	            	game.setLocation(nodeValue);	            	
	            else if (localName.equalsIgnoreCase("eventtime"))
	            {
	            	// For text shaped "Www, dd MMM yyyy hh:mm a" the ':' is at index 19, so date
	            	// is chars 0 to 15 and time starts at 17, giving "hh:mma". A one-digit hour
	            	// still yields the full date. Text without ':' throws below,
	            	// leaving eventTime set but date and time unset.
	            	game.setEventTime(nodeValue);
	            	
	            	// Date part ends at the last space before the first ':', time starts two before it
	            	String date = nodeValue.substring(0, nodeValue.lastIndexOf(' ', nodeValue.indexOf(':')));
	            	// Starting two characters before ':' takes in a leading space when the hour
	            	// has one digit, as in " 7:30 PM", and removing every space turns that into
	            	// "7:30PM".
	            	String time = nodeValue.substring( nodeValue.indexOf(':') - 2).replaceAll(" ", "");            	

	            	// ParsePosition(5) skips the five-character weekday prefix "Www, " so parsing
	            	// starts at "dd MMM yyyy"; on a mismatch this form of parse returns null
	            	// instead of throwing, and that null becomes the game's date.
	            	game.setDate(sdf.parse(date, new ParsePosition(5)));	            		
	            	game.setTime(time);
	            }
	            else if (localName.equalsIgnoreCase("homescore"))
	            	game.setHomeScore(nodeValue);
	            else if (localName.equalsIgnoreCase("opponentscore"))
	            	game.setOpponentScore(nodeValue);
	            else if (localName.equalsIgnoreCase("result"))
	            	game.setResult(nodeValue);
	            else if (localName.equalsIgnoreCase("iservguid"))
	            	game.setIservGuid(nodeValue);
	            else if (localName.equalsIgnoreCase("DESCRIPTION")){
	            	game.setDescription(nodeValue);
	            }
	        }
	            
    	
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
		}
    }
    
    // Collects the text between a start and end element. 
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    	try {
    		nodeData.append(ch, start, length); 
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
    }
    
    /**
     * Returns the schedule this handler fills; it is never null, but it holds no games if no game
     * element ended.
     */
    public Schedule getSchedule() {
        return schedule;
    }
}
