package com.mirivex.groupchat.group;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.mirivex.groupchat.event.EventsTest;
import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.ui.activities.setting.GroupMemberSettingsActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupSettingsActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A group's settings (the leader's and a member's), leaving or deleting a group, the notification settings list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsTest {
    /** Ann (1) leads Chess Club (7), Bo (2) is a member; Bo leads Go Club (8), Ann is a member of it. */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"},"
            + "{\"UserId\":\"2\",\"FirstName\":\"Bo\",\"LastName\":\"Ray\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\",\"Icon\":\"https://localhost:8443/rook.png\"},"
            + "{\"GroupId\":\"8\",\"GroupIdentifier\":\"GO\",\"Name\":\"Go Club\",\"Icon\":\"https://localhost:8443/go.png\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"},"
            + "{\"GroupId\":\"8\",\"UserId\":\"2\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"8\",\"UserId\":\"1\",\"RoleLabel\":\"Member\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        MessagesTest.stop();
    }

    /** The tabs of Chess Club, from the launcher, as uid. */
    private Activity tabs(String uid) throws Exception {
        AppHost.write(folder.getRoot(), "group_default_icons.json", "{\"result\":[\"https://localhost:8443/rook.png\",\"https://localhost:8443/pawn.png\"]}");
        AppHost.write(folder.getRoot(), "group_wallpaper_default_images_feed.json", "{\"result\":[\"https://localhost:8443/board.png\"]}");
        return MessagesTest.openGroup(folder.getRoot(), DATA, uid, "Chess Club").get();
    }

    /** The group's settings screen, opened from its tabs. */
    private static Activity settings(Activity tabs) {
        tabs.findViewById(R.id.common_topbar_rightarrow).performClick();
        return AppHost.next(tabs, 5000);
    }

    /** The screen that the one shown opens when the row is tapped. */
    private static Activity open(Activity screen, String row) {
        tap(screen, row);
        return AppHost.next(screen, 5000);
    }

    /** The image picker that the row opens, once its served images have come (it reads them when a picked image comes back). */
    private static Activity picker(Activity settings, String row) {
        Activity icons = open(settings, row);
        GridView grid = icons.findViewById(R.id.gridView);
        assertTrue(AppHost.idleUntil(() -> grid.getAdapter() != null, 5000));
        return icons;
    }

    /** The finished screen's result handed to the one that started it, as the system does. */
    private static void back(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Picks the row of a list screen opened from the row of the settings. */
    private static void choose(Activity settings, String row, String value) {
        Activity list = open(settings, row);
        tap(list, value);
        back(settings, list);
    }

    /** The settings of Chess Club as the server gives them to uid (GroupConfig), once it holds the text. */
    private static String config(String uid, String text) throws Exception {
        String[] json = new String[1];
        AppHost.idleUntil(() -> (json[0] = call("group_config_feed?uid=" + uid + "&gid=7")).contains(text), 8000);
        assertTrue(json[0], json[0].contains(text));
        return json[0];
    }

    /** The image that the settings name under the key, as the server serves it, is not empty. */
    private static void served(String json, String key) throws Exception {
        try (InputStream in = new URL(json.replaceAll(".*\"" + key + "\":\"([^\"]*)\".*", "$1")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    static String call(String feed) {
        try (InputStream in = new URL("http://localhost:8089/groups/v1/" + feed).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Job 11: a leader sets the icon, wallpaper, type, responses, direct messages, silence, age limit, photos, hours, notification types and administrators; name and code last. */
    @Test
    public void aLeaderChangesTheGroupsSettings() throws Exception {
        Activity tabs = tabs("1");
        tap(tabs, "Members");
        Activity settings = settings(tabs);
        shows(settings, "Public");
        // the icon from the served list
        Activity icons = picker(settings, "Edit");
        ((GridView) icons.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        back(settings, icons);
        config("1", "\"Icon\":\"https://localhost:8443/pawn.png\"");
        File photo = new File(settings.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the icon from the gallery, through the cropper
        icons = picker(settings, "Edit");
        tap(icons, "Gallery");
        shadowOf(icons).receiveResult(shadowOf(icons).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        back(icons, AppHost.next(icons, 5000));
        back(settings, icons);
        // (Picasso's dispatcher hands the loaded icon over after a delay on the clock)
        AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return call("group_config_feed?uid=1&gid=7").contains("/groupicons/7_");
        }, 8000);
        served(config("1", "/groupicons/7_"), "Icon");
        // the wallpaper from the gallery, through the crop screen
        icons = picker(settings, "Wallpaper");
        Activity crop = open(icons, "Gallery");
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        tap(crop, "Done");
        back(icons, crop);
        back(settings, icons);
        served(config("1", "/wallpapers/7_"), "Wallpaper");

        choose(settings, "Group Type", "Private");
        choose(settings, "Responses", "None");
        choose(settings, "Direct Messages", "Off");
        choose(settings, "Silence Notifications", "Always");
        settings.findViewById(R.id.chk_photo_auto_approve).performClick();
        Activity hours = open(settings, "Available Hours");
        hours.findViewById(R.id.chk_available_hours).performClick();
        tap(hours, "Done");
        back(settings, hours);
        Activity advanced = open(settings, "Advanced");
        advanced.findViewById(R.id.chk_likes_notification).performClick();
        advanced.onBackPressed();
        back(settings, advanced);
        config("1", "\"IsLNOn\":\"0\"");
        String saved = config("1", "\"IsAvailableHoursOn\":\"1\"");
        for (String value : new String[]{"\"GroupType\":\"1\"", "\"IsDirectRepliesOn\":\"0\"", "\"IsDirectMessagingOn\":0", "\"SilenceType\":\"6\"",
                "\"IsPhotoAutoApprovalOn\":\"0\"", "\"StartTime\":\"08:00 AM\""})
            assertTrue(value + " in " + saved, saved.contains(value));
        settings.findViewById(R.id.chk_age_check).performClick(); // (after the updates above have landed: the box sends its own)
        config("1", "\"IsMemberAgeLimitOn\":\"1\"");

        Activity admins = open(settings, "Administrators");
        shows(admins, "Ann Lee");
        tap(admins, "+ Add Administrator");
        tap(admins, "Add");
        shows(admins, "Bo Ray");
        config("2", "\"RoleLable\":\"Leader\"");

        ((EditText) settings.findViewById(R.id.tv_name)).setText("Chess Masters");
        ((EditText) settings.findViewById(R.id.et_group_code)).setText("MASTERS");
        tap(settings, "Save");
        assertTrue(AppHost.idleUntil(settings::isFinishing, 8000));
        back(tabs, settings);
        shows(tabs, "Chess Masters");
        assertTrue(config("1", "\"GroupIdentifier\":\"MASTERS\"").contains("\"Name\":\"Chess Masters\""));

        // read back: the screen opened again shows what was saved; the group list shows the new name
        Activity again = settings(MessagesTest.enter("1", "Chess Masters").get());
        EventsTest.update(again, 7); // (the settings' refresh)
        for (String shown : new String[]{"MASTERS", "Private", "None", "Always"})
            shows(again, shown);
        assertFalse(((CheckBox) again.findViewById(R.id.chk_photo_auto_approve)).isChecked());
    }

    /** Presses the button of the dialog that shows the text. */
    private static void press(String text, String button) {
        Dialog dialog = AppHost.dialog(text, 5000);
        assertNotNull(text, dialog);
        AppHost.find(dialog.getWindow().getDecorView(), button).performClick();
    }

    /** Job 12: a member turns e-mail off and silences the group for a week; saved as the member's own and read back. */
    @Test
    public void aMemberSetsNotificationsEmailAndSilence() throws Exception {
        Activity settings = settings(tabs("2"));
        assertEquals(GroupMemberSettingsActivity.class, settings.getClass());
        shows(settings, "Chess Club");
        settings.findViewById(R.id.chk_email_notification).performClick();
        press("You will no longer be able to receive notification for this group while email notification is turned off.", "Ok");
        config("2", "\"IsGroupUserEmailNotificationsOn\":\"0\"");
        choose(settings, "Silence Notifications", "1 Week");
        config("2", "\"SilenceType\":\"3\"");
        assertTrue(config("1", "\"SilenceType\":\"0\"").contains("\"IsGroupUserEmailNotificationsOn\":\"1\""));
        Activity admins = open(settings, "Administrators");
        shows(admins, "Ann Lee");
        assertFalse(AppHost.texts(admins.getWindow().getDecorView()).contains("+ Add Administrator"));

        Activity again = settings(MessagesTest.enter("2", "Chess Club").get());
        EventsTest.update(again, 7);
        assertTrue(AppHost.idleUntil(() -> ((android.widget.TextView) again.findViewById(R.id.tv_silence)).getText().toString().startsWith("until "), 5000));
        assertFalse(((CheckBox) again.findViewById(R.id.chk_email_notification)).isChecked());
    }

    /** Job 13: Ann leaves Go Club (a member) and deletes Chess Club (its leader): both gone from her list, their feeds refused. */
    @Test
    public void leaveOneGroupAndDeleteAnother() throws Exception {
        Activity settings = settings(tabs("1"));
        shows(settings, "CHESS"); // (the settings loaded: the screen asks by the group id they hold)
        tap(settings, "Delete Group");
        press("Are you sure you want to delete this group?", "Delete");
        Activity list = AppHost.next(settings, 8000);
        shows(list, "Go Club");
        assertFalse(AppHost.texts(list.getWindow().getDecorView()).contains("Chess Club"));
        settings = settings(MessagesTest.enter("1", "Go Club").get());
        shows(settings, "GO");
        tap(settings, "Leave Group");
        press("Are you sure you want to leave this group?", "Leave");
        list = AppHost.next(settings, 8000);
        Activity left = list;
        assertTrue(AppHost.idleUntil(() -> left.findViewById(R.id.rv_groups).getVisibility() != android.view.View.VISIBLE, 8000));
        assertTrue(call("group_messages_list_feed?uid=2&gid=7").startsWith("{\"rc\":1"));
        assertTrue(call("group_members_feed?uid=1&gid=8").startsWith("{\"rc\":1"));
    }

    /** Job 14: the notification settings list opens the leader's settings for Chess Club and the member's for Go Club. */
    @Test
    public void theNotificationSettingsListOpensEachGroupsSettingsByRole() throws Exception {
        tabs("1");
        Activity menu = AppHost.next(Robolectric.buildActivity(com.talredex.Mirivex.Mirivex.class).setup().get(), 20000);
        tap(menu, "Groups");
        Activity list = AppHost.next(menu, 5000);
        list.findViewById(R.id.common_topbar_rightarrow).performClick();
        android.view.View row = AppHost.find(AppHost.dialog("Notification Settings", 5000).getWindow().getDecorView(), "Notification Settings");
        ((android.widget.ListView) row.getParent()).performItemClick(row, 2, 2);
        Activity notifications = AppHost.next(list, 5000);
        assertEquals(GroupSettingsActivity.class, open(notifications, "Chess Club").getClass());
        assertEquals(GroupMemberSettingsActivity.class, open(notifications, "Go Club").getClass());
    }

    /** A group seeded without an icon gets one of the served default icons: its settings open with it. */
    @Test
    public void aGroupWithoutAnIconGetsAServedOne() throws Exception {
        AppHost.write(folder.getRoot(), "group_default_icons.json", "{\"result\":[\"https://localhost:8443/pawn.png\"]}");
        AppHost.write(folder.getRoot(), "pawn.png", "png");
        String data = DATA.replace(",\"Icon\":\"https://localhost:8443/rook.png\"", "");
        Activity settings = settings(MessagesTest.openGroup(folder.getRoot(), data, "1", "Chess Club").get());
        shows(settings, "CHESS");
        served(config("1", "\"Icon\":\"https://localhost:8443/pawn.png\""), "Icon");
    }

    /** A member whose screen shows the name from before a leader's rename saves their own settings: stored, the new name kept. */
    @Test
    public void aMemberSavesAfterALeadersRename() throws Exception {
        Activity settings = settings(tabs("2"));
        shows(settings, "CHESS");
        assertTrue(call("group_settings_feed?action=settings&uid=1&gid=7&gn=Chess%20Masters&gi=CHESS").startsWith("{\"rc\":0"));
        shows(settings, "Chess Club");
        settings.findViewById(R.id.chk_email_notification).performClick();
        press("You will no longer be able to receive notification for this group while email notification is turned off.", "Ok");
        assertTrue(config("2", "\"IsGroupUserEmailNotificationsOn\":\"0\"").contains("\"Name\":\"Chess Masters\""));
    }

    /** A code that another group has is refused and the screen stays; a member may not delete the group. */
    @Test
    public void aTakenCodeIsRefused() throws Exception {
        Activity settings = settings(tabs("1"));
        shows(settings, "CHESS");
        ((EditText) settings.findViewById(R.id.et_group_code)).setText("GO");
        tap(settings, "Save");
        assertTrue(AppHost.idleUntil(() -> "The group code GO is already taken. Please choose another code.".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(settings.isFinishing());
        assertTrue(call("group_settings_feed?action=groupdelete&uid=2&gid=7").startsWith("{\"rc\":1"));
    }
}
