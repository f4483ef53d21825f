package com.talredex.Mirivex.XCampusMap;

import static com.talredex.Mirivex.Course.CourseTest.opens;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.fcm.PushTest;
import com.talredex.Mirivex.Library.Activity.LibraryContact;
import com.talredex.Mirivex.Library.Activity.LibraryLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XCampusMap.Activity.CampusLocationList;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** The campus map (module 7): the campus's buildings as markers, another campus from the list, one given place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CampusMapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String building(String name, String description, String latitude, String longitude) {
        return "{\"name\":\"" + name + "\",\"description\":\"" + description + "\",\"latitude\":\"" + latitude
                + "\",\"longitude\":\"" + longitude + "\"}";
    }

    private static String campuses(String... campuses) {
        return "{\"buildings\":{\"campus\":[" + String.join(",", campuses) + "]}}";
    }

    private static String campus(String name, String latitude, String longitude, String... buildings) {
        return "{\"name\":\"" + name + "\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude
                + "\",\"building\":[" + String.join(",", buildings) + "]}";
    }

    /** Two campuses; the bookstore has no coordinates, South Campus no centre of its own. */
    static final String FEED = campuses(
            campus("North Campus", "40.0", "-75.0", building("Library", "Books and study rooms", "40.001", "-75.001"),
                    building("Gym", "Pool and courts", "40.002", "-75.002"), building("Bookstore", "Opens at 9", "", "")),
            campus("South Campus", "", "", building("Arts Hall", "Studios", "39.901", "-75.101")));

    /** The launcher's main menu (past its permission request), with the modules and the feeds written (name, text pairs). */
    private Activity menu(String modules, String... feeds) throws Exception {
        File data = folder.newFolder();
        for (int i = 0; i < feeds.length; i += 2) AppHost.write(data, feeds[i], feeds[i + 1]);
        server = AppHost.startServer(data);
        return PushTest.menu(data, "", modules);
    }

    private static GoogleMap map(Activity screen) {
        return ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.xcampusmap_map_container)).map();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    private CampusMap campusMap() throws Exception {
        CampusMap screen = opens(menu(LauncherTest.module(7, "Campus Map", 1, 1), "campusMapFeed/7.json", FEED),
                "Campus Map", CampusMap.class);
        shows(screen, "Bookstore");
        return screen;
    }

    @Test
    public void theCampusShowsItsBuildingsAsMarkers() throws Exception {
        CampusMap screen = campusMap();
        GoogleMap map = map(screen);
        // the bookstore, without coordinates, is listed but not marked
        assertEquals(List.of("Library", "Gym", "Bookstore"), AppHost.texts(screen.findViewById(R.id.xcampusmap_building_list)));
        assertEquals(List.of("Library", "Gym"), titles(map));
        assertEquals(new LatLng(40.0, -75.0), map.getCameraPosition().target);

        map.tapMarker(map.getMarkers().get(1));
        shows(screen, "Gym\nPool and courts");
        tap(screen, "Library");
        assertEquals(new LatLng(40.001, -75.001), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void anotherCampusFromTheListMovesTheMap() throws Exception {
        CampusMap screen = campusMap();
        CampusLocationList list = opens(screen, "Campus", CampusLocationList.class);
        shows(list, "North Campus");
        tap(list, "South Campus");
        assertTrue(list.isFinishing());
        shadowOf(screen).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        shows(screen, "Arts Hall");
        GoogleMap map = map(screen);
        assertEquals(List.of("Arts Hall"), titles(map));
        // no centre given: the map centres on the campus's first building
        assertEquals(new LatLng(39.901, -75.101), map.getCameraPosition().target);
    }

    @Test
    public void aContactsAddressShowsItsPlace() throws Exception {
        Activity menu = menu(LauncherTest.module(23, "Library", 1, 1),
                "subModuleConfigFeed/23.xml", submodules(23, row(1, "Contact us", "library_contact", "InCode", 0, "", "")),
                "libraryContactFeed/23.xml", "<SECTIONS><SECTION><NAME>Main Library</NAME><TITLE>Circulation Desk</TITLE>"
                        + "<ADDRESS1>100 College Ave</ADDRESS1><LATITUDE>39.78</LATITUDE><LONGITUDE>-89.65</LONGITUDE></SECTION></SECTIONS>");
        Activity contact = opens(opens(menu, "Library", LibraryLanding.class), "Contact us", LibraryContact.class);
        CampusMap screen = opens(contact, "100 College Ave", CampusMap.class);
        shows(screen, "Circulation Desk");
        GoogleMap map = map(screen);
        assertTrue(AppHost.idleUntil(() -> !map.getMarkers().isEmpty(), 5000));
        assertEquals(List.of("Circulation Desk"), titles(map));
        assertEquals(new LatLng(39.78, -89.65), map.getCameraPosition().target);
    }

    private static String mapLink(String name, String id) {
        return "<ITEM><ID>" + id.hashCode() + "</ID><NAME>" + name + "</NAME><LINK>http://localhost:8089/feeds/campusMapFeed?id=" + id
                + "</LINK><LINKTYPE>map</LINKTYPE></ITEM>";
    }

    /** Each course link shows its own place (one module's links are not one cache). */
    @Test
    public void aCourseLinkShowsItsPlace() throws Exception {
        Activity menu = menu(LauncherTest.module(11, "Courses", 1, 1), "coursesFeed/11.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FOLDER style=\"full\">" + mapLink("Science hall", "science")
                        + mapLink("Arts studio", "arts") + "</FOLDER>",
                "campusMapFeed/science.json", campuses(campus("Main", "", "", building("Science Hall", "Room 12", "40.01", "-75.02"))),
                "campusMapFeed/arts.json", campuses(campus("Main", "", "", building("Arts Hall", "Studios", "39.901", "-75.101"))));
        CourseList courses = opens(menu, "Courses", CourseList.class);
        CampusMap screen = opens(courses, "Science hall", CampusMap.class);
        shows(screen, "Science Hall");
        GoogleMap map = map(screen);
        assertEquals(List.of("Science Hall"), titles(map));
        assertEquals(new LatLng(40.01, -75.02), map.getCameraPosition().target);

        screen = opens(courses, "Arts studio", CampusMap.class);
        shows(screen, "Arts Hall");
        assertEquals(List.of("Arts Hall"), titles(map(screen)));
    }

    @Test
    public void anEmptyFeedSaysThereIsNoData() throws Exception {
        Activity screen = opens(menu(LauncherTest.module(7, "Campus Map", 1, 1), "campusMapFeed/7.json", campuses()),
                "Campus Map", CampusMap.class);
        // the screen's own dialog (the menu below may have one of its own)
        assertNotNull(AppHost.dialog(screen.getString(R.string.noDataMessage), 8000));
    }
}
