package com.talredex.Mirivex.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Notifications.Activity.NotificationDetails;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.fcm.PushTest;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Notifications: the list (module 86 or the Info row), a notification's details, the count on the module's badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;
    private final long now = System.currentTimeMillis() / 1000;

    static final String NOTIFICATIONS = LauncherTest.module(86, "Notifications", 1, 2);

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder();
        server = AppHost.startServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String notification(String id, String title, String message, String url, String photos, long time) {
        return "{\"messageId\":\"" + id + "\",\"title\":\"" + title + "\",\"message\":\"" + message + "\",\"url\":\"" + url
                + "\",\"photo\":\"\",\"photoList\":[" + photos + "],\"firstName\":\"Campus\",\"createdOnTimeStamp\":" + time + "}";
    }

    private void feed(String... notifications) throws Exception {
        AppHost.write(data, "notification_data_feed.json", "{\"notifications\":[" + String.join(",", notifications) + "]}");
    }

    private static View tile(Activity menu, String name) {
        return (View) AppHost.find(menu.getWindow().getDecorView(), name).getParent();
    }

    private static Activity open(Activity menu, String name) {
        tile(menu, name).performClick();
        Activity screen = AppHost.next(menu, 5000);
        AppHost.idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.notification_recyclerview)).getChildCount() > 0, 10000);
        return screen;
    }

    private static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theModuleListsTheNotificationsAndADetailShowsTextLinkAndPhotos() throws Exception {
        String photos = "{\"PhotoId\":\"p1\",\"Image\":\"https://localhost:8443/pages/p1.png\"},"
                + "{\"PhotoId\":\"p2\",\"Image\":\"https://localhost:8443/pages/p2.png\"}";
        feed(notification("2", "Library hours", "Open until midnight.", "https://localhost:8443/pages/hours.html", photos, now - 60),
                notification("1", "Welcome", "Welcome to the app.", "", "", now - 3600));
        Activity list = open(PushTest.menu(data, "", NOTIFICATIONS), "Notifications");
        assertTrue(list instanceof NotificationLanding);
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Notifications", "Library hours", "Open until midnight.", "Welcome")));
        assertFalse(texts.contains(list.getString(R.string.no_notifications)));

        tap(list.findViewById(R.id.notification_recyclerview), 0);
        Activity details = AppHost.next(list, 5000);
        assertTrue(details instanceof NotificationDetails);
        texts = AppHost.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Library hours", "Open until midnight.", "https://localhost:8443/pages/hours.html")));
        View attachment = details.findViewById(R.id.layout_message_attachment);
        assertEquals(View.VISIBLE, attachment.findViewById(R.id.image_2).getVisibility());

        attachment.findViewById(R.id.image_1).performClick();
        Intent photo = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoViewPagerActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getParcelableArrayListExtra("key_photo_list").size());
        details.findViewById(R.id.tv_notification_link).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(URLWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://localhost:8443/pages/hours.html", web.getStringExtra("url"));
    }

    @Test
    public void theInfoRowOpensTheListUnderItsTitle() throws Exception {
        feed(notification("1", "Welcome", "Welcome to the app.", "", "", now));
        AppHost.write(data, "subModuleConfigFeed/28.xml", "<SUBMODULES><MODULEID>28</MODULEID><SUBMODULE><TITLE>My notifications</TITLE>"
                + "<CODEIDENTIFIER>info_notifications</CODEIDENTIFIER><SUBMODULETYPE>Module</SUBMODULETYPE><SUBMODULETYPEID>1</SUBMODULETYPEID>"
                + "<CODESEGMENTID>86</CODESEGMENTID><ENABLED>1</ENABLED><FEEDTYPE>InCode</FEEDTYPE><FEEDURL></FEEDURL><PARAM></PARAM>"
                + "<SUBMODULEID>1</SUBMODULEID><GROUP>list</GROUP><AUTOSCROLL>0</AUTOSCROLL></SUBMODULE></SUBMODULES>");
        Activity menu = PushTest.menu(data, "", "");
        menu.findViewById(R.id.grid_ui_infoView).performClick();
        Activity info = AppHost.next(menu, 5000);
        AppHost.idleUntil(() -> AppHost.find(info.getWindow().getDecorView(), "My notifications") != null, 10000);

        Activity list = open(info, "My notifications");
        assertTrue(list instanceof NotificationLanding);
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).containsAll(List.of("My notifications", "Welcome")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCountOfNewNotificationsBadgesTheModuleUntilTheListIsOpened() throws Exception {
        feed(notification("2", "Library hours", "Open until midnight.", "", "", now - 60),
                notification("1", "Welcome", "Welcome to the app.", "", "", now - 3600));
        Activity menu = PushTest.menu(data, "", NOTIFICATIONS);
        Intent count = shadowOf(menu).getNextStartedService();
        while (count.getComponent() == null || !count.getComponent().getClassName().equals(NotificationCountService.class.getName()))
            count = shadowOf(menu).getNextStartedService();
        Robolectric.buildService(NotificationCountService.class, count).create().get().onHandleIntent(count);
        assertEquals(2, GroupDB.getInstance().getNotificationCount());

        // back from a module, the menu is drawn again: the badge shows
        tile(menu, "Links").performClick();
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), Activity.RESULT_OK, null);
        AppHost.idleUntil(() -> true, 0);
        assertEquals(ContextCompat.getColor(menu, R.color.badge_color), badgePixel(menu));

        Activity list = open(menu, "Notifications");
        assertEquals(0, GroupDB.getInstance().getNotificationCount());
        shadowOf(menu).receiveResult(list.getIntent(), Activity.RESULT_OK, null);
        AppHost.idleUntil(() -> true, 0);
        assertNotEquals(ContextCompat.getColor(menu, R.color.badge_color), badgePixel(menu));

        // counted again, from the time the list was opened: nothing new
        Robolectric.buildService(NotificationCountService.class, count).create().get().onHandleIntent(count);
        assertEquals(0, GroupDB.getInstance().getNotificationCount());
    }

    /** The pixel at the top of the badge circle on the Notifications tile's icon. */
    private static int badgePixel(Activity menu) {
        ImageView icon = tile(menu, "Notifications").findViewById(R.id.iv_grid_icon);
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() - Utils.dipConverter(menu, 10), 2);
    }

    // ---- rules

    @Test
    public void oneNotificationShowsWithoutTheEmptyNoteAndNoneShowsIt() throws Exception {
        feed(notification("1", "Welcome", "Welcome to the app.", "", "", now));
        Activity menu = PushTest.menu(data, "", NOTIFICATIONS);
        List<String> texts = AppHost.texts(open(menu, "Notifications").getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Welcome"));
        assertFalse(texts.toString(), texts.contains(menu.getString(R.string.no_notifications)));

        feed();
        tile(menu, "Notifications").performClick();
        Activity empty = AppHost.next(menu, 5000);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(empty.getWindow().getDecorView()).contains(menu.getString(R.string.no_notifications)), 10000));
    }
}
