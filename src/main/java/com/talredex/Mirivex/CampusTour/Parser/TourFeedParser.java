/*
 * Builds the campus tour feed from a SAX stream: startElement creates model objects and links them
 * into the TourFeed from TourFeed.getInstance(), characters collects text into one buffer, and
 * endElement passes that text to a field setter. Boolean flags record which object the text
 * belongs to, and endElement checks them in a fixed order (welcome, tour, place, address,
 * waypoint), because child tags such as TITLE, LATITUDE or IMAGELINK use the same names in several
 * objects. TOURS must come before any TOUR, a TOUR before its PLACES or WAYPOINTS, and each of
 * those lists before its entries, since each start handler adds to a list made earlier.
 */
package com.talredex.Mirivex.CampusTour.Parser;

import android.util.Log;

import com.talredex.Mirivex.CampusTour.Model.Place;
import com.talredex.Mirivex.CampusTour.Model.Tour;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XmlParser that parses the Campus Tour feed
 */
public class TourFeedParser extends DefaultHandler {
    private static final String TAG = "TourFeedParser";

    // ===========================================================
    // Fields
    // ===========================================================

    private boolean inWelcome = false;
    /**
     * Set at TOUR and cleared at PLACES or WAYPOINTS, and not set again within that tour, so tour
     * fields such as TITLE or ZOOMLEVEL are read only when they come before those lists.
     */
    private boolean inTour = false;
    private boolean inPlace = false;
    /**
     * While this is true inPlace is false, so address children reach parseAddress instead of
     * parsePlace; the ADDRESS end tag swaps the two back.
     */
    private boolean inAddress = false;
    /**
     * Cleared only at the WAYPOINTS end tag, not at each WAYPOINT end, so one flag covers all
     * waypoints of a tour.
     */
    private boolean inWayPoint = false;

    /**
     * characters may deliver one element's text in several chunks, so the chunks are appended
     * here, read at the end tag, and then emptied by endElement.
     */
    private StringBuilder nodeData = new StringBuilder();
    /**
     * The CAMPUSTOUR tag asks for the instance again; STARTIMAGE, WELCOME and TOURS results are
     * all stored on it.
     */
    private TourFeed campusTourFeed = TourFeed.getInstance();
    private TourFeed.WelcomeDescription welcomeDescription;
    private ArrayList<Tour> tours;
    private Tour tour;
    private ArrayList<Place> places;
    private Place place;
    private Place.Address address;
    private ArrayList<Tour.WayPoint> wayPoints;
    private Tour.WayPoint wayPoint;

    // ===========================================================
    // Constructors
    // ===========================================================

    public TourFeedParser() {}

    // ===========================================================
    // Methods
    // ===========================================================

    //Parses and creates Objects
    @Override
    public void startElement(String nameSpaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equals("CAMPUSTOUR")) {
            this.campusTourFeed = TourFeed.getInstance();
        }
        else if ((localName.equals("WELCOME"))) {
            welcomeDescription = new TourFeed.WelcomeDescription();
            inWelcome = true;
        }
        else if ((localName.equals("TOURS"))) {
            // The list is attached to the feed right away and filled by later TOUR tags, so an
            // empty TOURS element leaves an empty list on the feed.
            tours = new ArrayList<Tour>();
            campusTourFeed.setTours(tours);
        }
        else if ((localName.equals("TOUR"))) {
            tour = new Tour();
            // tours must already exist; a TOUR before TOURS throws a NullPointerException here,
            // and startElement does not catch it.
            tours.add(tour);
            inTour = true;
        }
        else if ((localName.equals("PLACES"))) {
            inTour = false;
            places = new ArrayList<Place>();
            tour.setPlaceList(places);
        }
        else if ((localName.equals("PLACE"))) {
            inPlace = true;
            place = new Place();
            places.add(place);
        }
        else if ((localName.equals("ADDRESS"))) {
            // Place-level handling pauses while the address is read; endElement turns it back on
            // when ADDRESS closes.
            inPlace = false;
            address = new Place.Address();
            inAddress = true;
        }
        else if ((localName.equals("WAYPOINTS"))) {
            inTour = false;
            wayPoints = new ArrayList<Tour.WayPoint>();
            tour.setWaypoints(wayPoints);
        }
        else if ((localName.equals("WAYPOINT"))) {
            inWayPoint = true;
            wayPoint = new Tour.WayPoint();
            wayPoints.add(wayPoint);
        }

    }

    //Sets the values to the created object based on the localName
    @Override
    public void endElement(String nameSpaceURI, String localName, String qName) throws SAXException {
        try {

            // Checked before every flag, so STARTIMAGE is stored on the feed wherever it appears.
            if (localName.equals("STARTIMAGE")) {
                this.campusTourFeed.setStartImage(nodeData.toString().trim());
            }
            else if (inWelcome) {
                parseWelcomeDescription(welcomeDescription, nodeData, localName);
            }
            else if (inTour) {
                parseTour(tour, nodeData, localName);
            }
            else if (inPlace) {
                parsePlace(place, nodeData, localName);
            }
            else if (inAddress) {
                parseAddress(address, nodeData, localName);
            }
            else if (inWayPoint) {
                parseWayPoint(wayPoint, nodeData, localName);
            }

            // Runs after the dispatch above, so the ADDRESS end tag first goes to parseAddress,
            // where nothing matches, and only then is the finished address attached to the current
            // place.
            if (localName.equals("ADDRESS")) {
                inAddress = false;
                place.setAddress(address);
                inPlace = true;
            }
            if (localName.equals("PLACE")) {
                inPlace = false;
            }
            if (localName.equals("WAYPOINTS")) {
                inWayPoint = false;
            }
            //Clear the StringBuilder for the next element
            nodeData.setLength(0);
        } catch (Exception e) {
            Log.e(TAG, " :rasied in endElement()..." + e.toString());
            nodeData.setLength(0);
        }
    }

    private void parseWayPoint(Tour.WayPoint wayPoint, StringBuilder nodeData, String localName) {
        if(localName.equals("LATITUDE")){
            wayPoint.latitude = Double.parseDouble(nodeData.toString().trim());
        }
        else if(localName.equals("LONGITUDE")){
            wayPoint.longitude = Double.parseDouble(nodeData.toString().trim());
        }
    }

    private void parseAddress(Place.Address address, StringBuilder nodeData, String localName) {
        if(localName.equals("ADDRESS1")){
            address.setAddress1(nodeData.toString().trim());
        }
        else if(localName.equals("ADDRESS2")){
            address.setAddress2(nodeData.toString().trim());
        }
        else if(localName.equals("CITY")){
            address.setCity(nodeData.toString().trim());
        }
        else if(localName.equals("STATE")){
            address.setState(nodeData.toString().trim());
        }
        else if(localName.equals("ZIPCODE")){
            address.setZipcode(nodeData.toString().trim());
        }
    }

    private void parsePlace(Place place, StringBuilder nodeData, String localName) {
        if(localName.equals("NAME")){
            place.setName(nodeData.toString().trim());
        }
        else if(localName.equals("DESCRIPTION")){
            place.setDescription(nodeData.toString().trim());
        }
        else if(localName.equals("LATITUDE")){
            place.setLatitude(Double.parseDouble(nodeData.toString().trim()));
        }
        else if(localName.equals("LONGITUDE")){
            place.setLongitude(Double.parseDouble(nodeData.toString().trim()));
        }
        else if(localName.equals("ISERVGUID")){
            place.setGuid(nodeData.toString().trim());
        }
        else if(localName.equals("VIDEOLINK")){
            place.setVideoLink(nodeData.toString().trim());
        }
        else if(localName.equals("AUDIOLINK")){
            place.setAudioLink(nodeData.toString().trim());
        }
        else if(localName.equals("IMAGELINK")){
            place.setImageLink(nodeData.toString().trim());
        }
        else if (localName.equals("PHONE")) {
            place.setPhone(nodeData.toString().trim());
        }
    }

    private void parseTour(Tour tour, StringBuilder nodeData, String localName) {
        if(localName.equals("TITLE")){
            tour.setTitle(nodeData.toString().trim());
        }
        else if(localName.equals("SUBTITLE")){
            tour.setSubtitle(nodeData.toString().trim());
        }
        else if(localName.equals("LATITUDE")){
            tour.setCentreLatitude(Double.parseDouble(nodeData.toString().trim()));
        }
        else if(localName.equals("LONGITUDE")){
            tour.setCentreLongitude(Double.parseDouble(nodeData.toString().trim()));
        }
        else if(localName.equals("ISERVGUID")){
            tour.setGuid(nodeData.toString().trim());
        }
        else if(localName.equals("ZOOMLEVEL")){
            // ZOOMLEVEL must be a whole number; text such as "12.5" throws and is handled by the
            // catch in endElement.
            tour.setZoomLevel(Integer.parseInt(nodeData.toString().trim()));
        }
        else if(localName.equals("MAPTYPE")){
            tour.setMapType(nodeData.toString().trim());
        }
        else if(localName.equals("IMAGENAME")){
            tour.setImageName(nodeData.toString().trim());
        }
    }

    private void parseWelcomeDescription(TourFeed.WelcomeDescription welcomeDescription, StringBuilder nodeData, String localName) {
        if(localName.equals("TITLE")){
            welcomeDescription.setTitle(nodeData.toString().trim());
        }
        else if(localName.equals("SUBTITLE")){
            welcomeDescription.setSubTitle(nodeData.toString().trim());
        }
        else if(localName.equals("TEXT")){
            welcomeDescription.setText(nodeData.toString().trim());
        }
        else if(localName.equals("IMAGELINK")){
            welcomeDescription.setImageLink(nodeData.toString().trim());
        }
        else if(localName.equals("IMAGENAME")){
            welcomeDescription.setImageName(nodeData.toString().trim());
        }
        else if(localName.equals("WELCOME")){
            campusTourFeed.setWelcomeDescription(welcomeDescription);
            inWelcome = false;
        }
    }

    //Append the Character Data for the current Node
    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            Log.e(TAG, " :raised in characters()..." + e.toString());
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startDocument() throws SAXException {
    }
}
