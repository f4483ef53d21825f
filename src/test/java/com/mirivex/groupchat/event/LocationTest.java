package com.mirivex.groupchat.event;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.services.AddressIntentService;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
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

/** An event's location (LocationActivity, from the leader's New Event): the place search, the address of a position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = {LocationTest.Geocoding.class, AppHost.PlayServices.class})
public class LocationTest {
    /** Ann (1) leads Chess Club (7), which has no events yet; the places service knows two places. */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"}],"
            + "\"places\":[{\"place_id\":\"p1\",\"name\":\"City Library\",\"formatted_address\":\"1 Main St, Springfield\",\"lat\":40.5,\"lng\":-74.25},"
            + "{\"place_id\":\"p2\",\"name\":\"Town Hall\",\"formatted_address\":\"2 High St, Springfield\",\"lat\":40.75,\"lng\":-74.5}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        MessagesTest.stop();
        System.clearProperty("fusedlocation.latitude");
        System.clearProperty("fusedlocation.longitude");
    }

    /** The geocoder (Robolectric's answers none) knowing the address of 40.75,-74.5 only. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> found = new ArrayList<>();
            if (latitude == 40.75 && longitude == -74.5) {
                found.add(new Address(Locale.US));
                found.get(0).setAddressLine(0, "2 High St, Springfield");
            }
            return found;
        }
    }

    /** Launcher → Groups → Chess Club → Events → + New Event → Location: the create screen and the picker. */
    private Activity[] picker() throws Exception {
        Activity tabs = MessagesTest.openGroup(folder.newFolder(), DATA, "1", "Chess Club").get();
        tap(tabs, "Events");
        tap(tabs, "+ New Event");
        Activity create = AppHost.next(tabs, 5000);
        create.findViewById(R.id.tv_location).performClick();
        Intent intent = started(create);
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        return new Activity[]{create, Robolectric.buildActivity(LocationActivity.class, intent).setup().get()};
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Job 5: a place searched by name and chosen, its on-site spot and the satellite map, handed to the new event. */
    @Test
    public void aPlaceIsSearchedChosenAndHandedToTheEvent() throws Exception {
        Activity[] screens = picker();
        Activity location = screens[1];
        assertFalse(location.findViewById(R.id.btn_done).isEnabled());
        ((EditText) location.findViewById(R.id.et_location)).setText("libr");
        tap(location, "City Library");
        assertTrue(AppHost.idleUntil(() -> text(location, R.id.et_place).equals("City Library"), 5000));
        assertEquals("1 Main St, Springfield", text(location, R.id.et_address));
        GoogleMap map = ((MapView) location.findViewById(R.id.custom_map)).map();
        assertEquals(new LatLng(40.5, -74.25), map.getCameraPosition().target);
        ((EditText) location.findViewById(R.id.et_onsite_location)).setText("Reading room");
        tap(location, "Satellite");
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        tap(location, "Done");

        Intent result = shadowOf(location).getResultIntent();
        assertEquals("hybrid", result.getStringExtra("map_type"));
        assertEquals(-74.25, result.getDoubleExtra("longitude", 0), 0);
        shadowOf(screens[0]).receiveResult(location.getIntent(), Activity.RESULT_OK, result);
        shows(screens[0], "City Library");
        shows(screens[0], "Reading room");
        shows(screens[0], "1 Main St, Springfield");
    }

    /** The device's position, its address from the geocoder as the place; a dragged-to point without an address is told. */
    @Test
    public void theAddressOfAPosition() throws Exception {
        System.setProperty("fusedlocation.latitude", "40.75");
        System.setProperty("fusedlocation.longitude", "-74.5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity location = picker()[1];
        DataManager.getInstance().setString("key_first_name", "Ann");
        DataManager.getInstance().setString("key_last_name", "Lee");
        // The start's own connection (its last step runs on Play services' thread) has put the map at the device.
        GoogleMap map = ((MapView) location.findViewById(R.id.custom_map)).map();
        assertTrue(AppHost.idleUntil(() -> new LatLng(40.75, -74.5).equals(map.getCameraPosition().target), 3000));
        location.findViewById(R.id.iv_location).performClick();
        geocode(location);
        AppHost.idleUntil(() -> !text(location, R.id.et_address).isEmpty(), 3000);
        assertEquals("Ann Lee's location", text(location, R.id.et_place));
        assertEquals("2 High St, Springfield", text(location, R.id.et_address));

        map.dragCamera(new LatLng(10, 20));
        geocode(location);
        assertNotNull(AppHost.dialog("Address not found, please try again.", 3000));
    }

    /** Runs the address service that the picker started last, as the system would. */
    private static void geocode(Activity location) {
        Intent service = null;
        for (Intent next; (next = shadowOf(location).getNextStartedService()) != null; ) service = next;
        assertEquals(AddressIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(AddressIntentService.class, service).create().handleIntent();
        AppHost.idleUntil(() -> false, 200);
    }
}
