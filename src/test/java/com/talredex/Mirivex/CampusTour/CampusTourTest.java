package com.talredex.Mirivex.CampusTour;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.CampusTour.Activity.PlaceDescription;
import com.talredex.Mirivex.CampusTour.Activity.TourMap;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The campus tour (19): the welcome and the tours, a tour's places, a place's details, the tour on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CampusTourTest {
    static final String PAGES = "https://localhost:8443/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        // the feed is kept for the process, as the map and lists share it
        ReflectionHelpers.setStaticField(TourFeed.class, "instance", null);
        ReflectionHelpers.setStaticField(TourMap.class, "offcampusMsgShown", false);
    }

    static String place(String name, String text, double lat, double lon, String media, String phone, String street) {
        return "<PLACE><NAME>" + name + "</NAME><DESCRIPTION>" + text + "</DESCRIPTION><LATITUDE>" + lat + "</LATITUDE><LONGITUDE>"
                + lon + "</LONGITUDE><ISERVGUID>p-" + name + "</ISERVGUID>" + media + "<PHONE>" + phone + "</PHONE>"
                + (street.isEmpty() ? "" : "<ADDRESS><ADDRESS1>" + street + "</ADDRESS1><ADDRESS2></ADDRESS2><CITY>Urbana</CITY>"
                + "<STATE>IL</STATE><ZIPCODE>61801</ZIPCODE></ADDRESS>") + "</PLACE>";
    }

    static String tour(String title, String subtitle, String places) {
        return "<TOUR><TITLE>" + title + "</TITLE><SUBTITLE>" + subtitle + "</SUBTITLE><LATITUDE>40.1020</LATITUDE>"
                + "<LONGITUDE>-88.2272</LONGITUDE><ISERVGUID>t-" + title + "</ISERVGUID><ZOOMLEVEL>16</ZOOMLEVEL>"
                + "<MAPTYPE>map</MAPTYPE><PLACES>" + places + "</PLACES>"
                + "<WAYPOINTS><WAYPOINT><LATITUDE>40.1015</LATITUDE><LONGITUDE>-88.2275</LONGITUDE></WAYPOINT></WAYPOINTS></TOUR>";
    }

    static final String MAIN = tour("Main Campus", "45 min",
            place("Library", "Six floors of books", 40.1010, -88.2280,
                    "<VIDEOLINK></VIDEOLINK><AUDIOLINK>" + PAGES + "library.mp3</AUDIOLINK><IMAGELINK>" + PAGES + "lib.png</IMAGELINK>",
                    "555-0100", "1 Main St")
            + place("Quad", "The green heart", 40.1020, -88.2270, "<VIDEOLINK>" + PAGES + "quad.mp4</VIDEOLINK><AUDIOLINK></AUDIOLINK>",
                    "", "")
            + place("Stadium", "Home of the team", 40.1030, -88.2260, "", "555-0300", "3 Field Rd"));

    private File data(String tours) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "tourFeed/19.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CAMPUSTOUR>"
                + "<WELCOME><TITLE>Welcome to campus</TITLE><SUBTITLE>Self-guided</SUBTITLE><TEXT>Start at the gate.</TEXT>"
                + "<IMAGELINK></IMAGELINK><IMAGENAME></IMAGENAME></WELCOME><TOURS>" + tours + "</TOURS></CAMPUSTOUR>");
        server = AppHost.startServer(data);
        return data;
    }

    private Activity tours() throws Exception {
        data(MAIN + tour("Arts Walk", "20 min", place("Museum", "Old masters", 40.1100, -88.2200, "", "", "9 Art Ave")));
        Activity tours = open(19, "Campus Tour");
        shows(tours, "Arts Walk");
        return tours;
    }

    static final LatLng LIBRARY = new LatLng(40.1010, -88.2280), QUAD = new LatLng(40.1020, -88.2270),
            STADIUM = new LatLng(40.1030, -88.2260);

    private static GoogleMap map(Activity tourMap) {
        return ((SupportMapFragment) ((FragmentActivity) tourMap).getSupportFragmentManager()
                .findFragmentById(R.id.campustour_main_mapView)).map();
    }

    private static List<String> titles(GoogleMap map) {
        return map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    /** Camera moves reach the map's listeners on the main looper. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen of the tour opened with the extras another of its screens gives. */
    private static Activity screen(Class<? extends Activity> type, int tourIndex, int placeIndex, String from) {
        Intent intent = new Intent().setClassName("com.talredex.Mirivex", type.getName()).putExtra("tourIndex", tourIndex)
                .putExtra("placeIndex", placeIndex).putExtra("From", from).putExtra("Title", "Campus Tour");
        return open(intent);
    }

    @Test
    public void theModuleWelcomesAndListsTheToursAndATourOpensOnTheMap() throws Exception {
        File data = data(MAIN + tour("Arts Walk", "20 min", ""));
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(19, "Campus Tour", 1, 1)));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Campus Tour");
        Activity tours = AppHost.next(menu, 5000);
        shows(tours, "Arts Walk");
        assertEquals(List.of("Welcome to campus", "Self-guided", "Start at the gate.", "Main Campus", "45 min", "Arts Walk", "20 min"),
                AppHost.texts(tours.findViewById(R.id.common_baseretreivelistactivity_list)));

        tap(tours, "Main Campus");
        Intent intent = started(tours);
        assertEquals(TourMap.class.getName(), intent.getComponent().getClassName());
        assertEquals(19, intent.getIntExtra("ModuleID", 0));
        Activity tourMap = open(intent);
        GoogleMap map = map(tourMap);
        // the whole tour first, then (2 s later) its stops, the first one open
        assertEquals(List.of(), titles(map));
        assertEquals(2, map.getPolylines().size());
        assertEquals(List.of(LIBRARY, QUAD), map.getPolylines().get(0).getPoints());
        assertEquals(List.of(QUAD, STADIUM), map.getPolylines().get(1).getPoints());
        // the map's first camera change (a device's first frame, which the stand-in doesn't make) fits the tour
        map.dragCamera(new LatLng(0, 0));
        assertEquals(40.102, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-88.227, map.getCameraPosition().target.longitude, 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("#1 Library", "#2 Quad", "#3 Stadium", "#1 Library"), titles(map));
        assertEquals("#1 Library", map.getInfoWindowMarker().getTitle());
        assertEquals(List.of("#1 Library"), AppHost.texts(map.getInfoWindow()));
        idle();
        assertEquals(LIBRARY, map.getCameraPosition().target);
    }

    /** Robolectric's task manager starts nothing for startActivityIfNeeded; a device starts the screen as for a result. */
    @Implements(Activity.class)
    public static class StartsIfNeeded extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
    }

    @Test
    @Config(shadows = StartsIfNeeded.class)
    public void theArrowsStepFromStopToStopAndAStopOpensItsDetails() throws Exception {
        tours();
        Activity tourMap = screen(TourMap.class, 0, 1, null);
        GoogleMap map = map(tourMap);
        assertEquals("#2 Quad", map.getInfoWindowMarker().getTitle());
        idle();
        assertEquals(QUAD, map.getCameraPosition().target);
        assertEquals(17, map.getCameraPosition().zoom, 0);

        tourMap.findViewById(R.id.common_topbar_uparrow).performClick();
        idle();
        assertEquals("#3 Stadium", map.getInfoWindowMarker().getTitle());
        assertEquals(STADIUM, map.getCameraPosition().target);
        assertFalse(tourMap.findViewById(R.id.common_topbar_uparrow).isEnabled());
        tourMap.findViewById(R.id.common_topbar_downarrow).performClick();
        tourMap.findViewById(R.id.common_topbar_downarrow).performClick();
        assertEquals("#1 Library", map.getInfoWindowMarker().getTitle());
        assertFalse(tourMap.findViewById(R.id.common_topbar_downarrow).isEnabled());

        map.tapInfoWindow(map.getInfoWindowMarker());
        Intent details = started(tourMap);
        assertEquals(PlaceDescription.class.getName(), details.getComponent().getClassName());
        assertEquals(0, details.getIntExtra("placeIndex", -1));
        assertEquals("map", details.getStringExtra("From"));
    }

    @Test
    public void aTourListsItsPlacesAndAPlaceShowsItsDetails() throws Exception {
        tours();
        Activity tourMap = screen(TourMap.class, 0, 0, null);
        tap(tourMap, tourMap.getString(R.string.tourList));
        Activity places = open(started(tourMap));
        assertTrue(tourMap.isFinishing());
        shows(places, "#3 Stadium");
        assertEquals(List.of("#1 Library", "1 Main St", "#2 Quad", "#3 Stadium", "3 Field Rd"),
                AppHost.texts(places.findViewById(R.id.common_baseretreivelistactivity_list)));

        tap(places, "#1 Library");
        Intent intent = started(places);
        assertEquals(PlaceDescription.class.getName(), intent.getComponent().getClassName());
        Activity library = open(intent);
        List<String> texts = AppHost.texts(library.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Library", "1 Main St\nUrbana, IL 61801", "555-0100",
                "Six floors of books", library.getString(R.string.tourAudio), library.getString(R.string.tourShowOnMap))));
        assertFalse(texts.contains(library.getString(R.string.tourVideo)));
        assertEquals(View.VISIBLE, library.findViewById(R.id.campustour_place_image).getVisibility());

        tap(library, "555-0100");
        Intent dial = started(library);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
        tap(library, library.getString(R.string.tourAudio));
        Intent audio = started(library);
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertEquals("audio/*", audio.getType());
        assertEquals(PAGES + "library.mp3", audio.getDataString());
        tap(library, "1 Main St\nUrbana, IL 61801");
        assertTrue(started(library).getDataString().startsWith("geo:40.101,-88.228?q="));
        tap(library, library.getString(R.string.tourShowOnMap));
        Activity back = open(started(library));
        assertEquals("#1 Library", map(back).getInfoWindowMarker().getTitle());
    }

    @Test
    public void aPlaceWithoutPhoneOrAddressShowsItsVideoAndFromTheMapNoWayBackToIt() throws Exception {
        tours();
        Activity quad = screen(PlaceDescription.class, 0, 1, "map");
        assertEquals(List.of("Quad", "The green heart", quad.getString(R.string.tourVideo)),
                AppHost.texts((View) quad.findViewById(R.id.campustour_place_name).getParent()));
        assertEquals(View.GONE, quad.findViewById(R.id.campustour_place_image).getVisibility());
        tap(quad, quad.getString(R.string.tourVideo));
        Intent video = started(quad);
        assertEquals("video/*", video.getType());
        assertEquals(PAGES + "quad.mp4", video.getDataString());
    }

    /** The device's position, as the platform's location manager gives it. */
    private static void position(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void theGpsButtonShowsMyPositionAndGoesToTheNearestStop() throws Exception {
        tours();
        Activity tourMap = screen(TourMap.class, 0, 0, null);
        GoogleMap map = map(tourMap);
        tourMap.findViewById(R.id.campustour_map_gps).performClick();
        assertEquals("Location Unavailable", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        position(40.10305, -88.22605);
        tourMap.findViewById(R.id.campustour_map_gps).performClick();
        idle();
        assertEquals("#3 Stadium", map.getInfoWindowMarker().getTitle());
        assertTrue(titles(map).contains("Current Location"));
        assertEquals(new LatLng(40.10305, -88.22605), map.getCameraPosition().target);

        // far from campus: the position shows, the off-campus note once
        position(41.8781, -87.6298);
        tourMap.findViewById(R.id.campustour_map_gps).performClick();
        assertEquals(tourMap.getString(R.string.offCampusHeader), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("#3 Stadium", map.getInfoWindowMarker().getTitle());
    }

    @Test
    public void theMapTypeIsChosenFromTheBarAndKept() throws Exception {
        tours();
        Activity tourMap = screen(TourMap.class, 0, 0, null);
        GoogleMap map = map(tourMap);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        for (String type : new String[]{"Hybrid ", "Satellite "}) {
            tourMap.findViewById(R.id.campustour_map_mapicon).performClick();
            PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((View) AppHost.find(bar.getContentView(), type).getParent()).performClick();
            assertFalse(bar.isShowing());
            assertEquals(type.equals("Hybrid "), map.isTrafficEnabled());
        }
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(screen(TourMap.class, 0, 0, null)).getMapType());
    }

    @Test
    public void anEmptyFeedSaysSoAndCancelClosesTheTour() throws Exception {
        data("");
        Activity tours = open(19, "Campus Tour");
        AlertDialog dialog = (AlertDialog) AppHost.dialog(tours.getString(R.string.noDataMessage), 8000);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.idleUntil(tours::isFinishing, 3000));
    }
}
