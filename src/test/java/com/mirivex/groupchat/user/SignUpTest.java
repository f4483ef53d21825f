package com.mirivex.groupchat.user;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.opens;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.member.SelectRolesActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Discussion.DiscussionTest;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** Signing up for the group chat (job 4) with e-mail, Google, Facebook or Apple, from the Groups module (82). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private static final String[] ACCOUNTS = {"googlesignin.id", "googlesignin.email", "googlesignin.firstName", "googlesignin.lastName",
            "facebook.id", "facebook.firstName", "facebook.lastName", "applesignin.userId", "applesignin.email", "applesignin.firstName",
            "applesignin.lastName"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static StubServer server;

    @After
    public void stopServer() {
        stop();
        for (String property : ACCOUNTS) System.clearProperty(property);
    }

    static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Groups (82) from the main menu, signed out, on a server that knows the users (groupchat.json entries). */
    public static Activity groups(File data, String users, Class<? extends Activity> first) throws Exception {
        AppHost.write(data, "groupchat.json", "{\"users\":[" + users + "]}");
        server = AppHost.startServer(data);
        return opens(DiscussionTest.menu(data, 82, "Groups"), "Groups", first);
    }

    /** The screen that the request started finishes; its answer reaches the screen below. */
    public static void back(Activity below, Intent request, Activity answering) {
        assertTrue(answering + " still open", AppHost.idleUntil(answering::isFinishing, 8000));
        shadowOf(below).receiveResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    /** The group chat's server's answer to a feed, read as the app reads it. */
    public static String feed(String name, String query) throws Exception {
        try (InputStream in = new URL("http://localhost:8089/groups/v1/" + name + "?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Google's account picker, started by the chooser, answers (with the googlesignin.* account). */
    public static void pickGoogleAccount(Activity chooser) {
        Intent[] picker = new Intent[1];
        chooser.findViewById(R.id.iv_google_join).performClick();
        assertTrue(AppHost.idleUntil(() -> (picker[0] = shadowOf(chooser).getNextStartedActivity()) != null
                && GoogleSignInApi.ACTION.equals(picker[0].getAction()), 5000));
        shadowOf(chooser).receiveResult(picker[0], Activity.RESULT_OK, null);
    }

    private static void fill(Activity register, String first, String last, String email, String password) {
        ((TextView) register.findViewById(R.id.et_first_name)).setText(first);
        ((TextView) register.findViewById(R.id.et_last_name)).setText(last);
        ((TextView) register.findViewById(R.id.et_email)).setText(email);
        ((TextView) register.findViewById(R.id.et_password)).setText(password);
    }

    /** The register form's role, picked on the roles screen. */
    private static void role(Activity register, String role) {
        tap(register, "Select your role");
        Intent toRoles = started(register, SelectRolesActivity.class);
        Activity roles = Robolectric.buildActivity(SelectRolesActivity.class, toRoles).setup().get();
        tap(roles, role);
        back(register, toRoles, roles);
    }

    private static List<String> form(Activity register) {
        return List.of(((TextView) register.findViewById(R.id.et_first_name)).getText().toString(),
                ((TextView) register.findViewById(R.id.et_last_name)).getText().toString(),
                ((TextView) register.findViewById(R.id.et_email)).getText().toString(),
                String.valueOf(register.findViewById(R.id.et_password).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aNewUserSignsUpWithEmailAndIsSignedIn() throws Exception {
        Activity welcome = groups(folder.newFolder(), "", GroupWelcome.class);
        tap(welcome, "Create a Group");
        Intent toChooser = started(welcome, GroupSignupActivity.class);
        Activity chooser = Robolectric.buildActivity(GroupSignupActivity.class, toChooser).setup().get();
        chooser.findViewById(R.id.iv_email_join).performClick();
        Intent toRegister = started(chooser, RegisterUserActivity.class);
        Activity register = Robolectric.buildActivity(RegisterUserActivity.class, toRegister).setup().get();

        // an empty first name is refused before anything is sent
        fill(register, "", "Lee", "ann@demo.edu", "secret1");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("Please enter your first name.", ((TextView) register.findViewById(R.id.et_first_name)).getError().toString());
        assertFalse(register.isFinishing());

        fill(register, "Ann", "Lee", "ann@demo.edu", "secret1");
        role(register, "Student");
        register.findViewById(R.id.tv_register).performClick();
        back(chooser, toRegister, register);
        back(welcome, toChooser, chooser);
        Activity list = Robolectric.buildActivity(GroupListActivity.class, started(welcome, GroupListActivity.class)).setup().get();
        shows(list, "Groups");
        assertEquals("Ann", DataManager.getInstance().getString("key_first_name", null));
        assertEquals("Student", DataManager.getInstance().getString("key_user_role", null));
        assertTrue(feed("group_login_feed", "e=ann@demo.edu&p=secret1").contains("\"rc\":0"));
    }

    @Test
    public void googleFacebookAndAppleFillTheFormWithTheirAccountAndMakeALinkedAccount() throws Exception {
        Activity welcome = groups(folder.newFolder(), "", GroupWelcome.class);
        tap(welcome, "Create a Group");
        Activity chooser = Robolectric.buildActivity(GroupSignupActivity.class, started(welcome, GroupSignupActivity.class)).setup().get();
        // with no account given, each sign-in counts as cancelled: the chooser stays
        pickGoogleAccount(chooser);
        chooser.findViewById(R.id.iv_facebook_join).performClick();
        AppHost.idleUntil(() -> false, 300);
        for (Intent next; (next = shadowOf(chooser).getNextStartedActivity()) != null; )
            assertNull(next.getComponent());

        System.setProperty("googlesignin.id", "g-1");
        System.setProperty("googlesignin.email", "ann@gmail.example");
        System.setProperty("googlesignin.firstName", "Ann");
        System.setProperty("googlesignin.lastName", "Lee");
        pickGoogleAccount(chooser);
        assertEquals(List.of("Ann", "Lee", "ann@gmail.example", "false"),
                form(Robolectric.buildActivity(RegisterUserActivity.class, started(chooser, RegisterUserActivity.class)).setup().get()));

        System.setProperty("facebook.id", "f-2");
        System.setProperty("facebook.firstName", "Bob");
        System.setProperty("facebook.lastName", "Ray");
        chooser.findViewById(R.id.iv_facebook_join).performClick();
        assertEquals(List.of("Bob", "Ray", "", "false"),
                form(Robolectric.buildActivity(RegisterUserActivity.class, started(chooser, RegisterUserActivity.class)).setup().get()));

        System.setProperty("applesignin.userId", "a-3");
        System.setProperty("applesignin.email", "cy@icloud.example");
        System.setProperty("applesignin.firstName", "Cy");
        System.setProperty("applesignin.lastName", "Park");
        chooser.findViewById(R.id.iv_apple_join).performClick();
        Activity register = Robolectric.buildActivity(RegisterUserActivity.class, started(chooser, RegisterUserActivity.class)).setup().get();
        assertEquals(List.of("Cy", "Park", "cy@icloud.example", "false"), form(register));
        role(register, "Parent");
        register.findViewById(R.id.tv_register).performClick();
        assertTrue(AppHost.idleUntil(register::isFinishing, 8000));
        assertTrue(feed("group_login_feed", "e=cy@icloud.example").contains("\"AppleId\":\"a-3\""));
    }
}
