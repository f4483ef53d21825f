package com.talredex.Mirivex.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Common.Activity.CommonGroupLogin;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.Common.Activity.CommonLoginCategoryList;
import com.talredex.Mirivex.Common.Activity.CommonReqPassActivity;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** A tap on a secured module of the menu asks for a login that the server checks against its users. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private Activity menu;

    public static final String SECURITY = "<SECURITY>"
            + "<PROTECTEDREQUEST parameters=\"email,i\">https://localhost:8443/auth/request</PROTECTEDREQUEST>"
            + "<PROTECTEDSUBMIT parameters=\"username,password,i\">https://localhost:8443/auth/login</PROTECTEDSUBMIT>"
            + "<PRIVATESUBMIT parameters=\"username,password\">https://localhost:8443/auth/login</PRIVATESUBMIT>"
            + "<GROUPSUBMIT parameters=\"username,password,i\">https://localhost:8443/auth/group</GROUPSUBMIT>"
            + "<PROTECTEDREQUESTSTR>Enter your e-mail</PROTECTEDREQUESTSTR>"
            + "<PROTECTEDRESPONSESTR>Password sent</PROTECTEDRESPONSESTR></SECURITY>";
    public static final String USERS = "[{\"username\": \"ada\", \"password\": \"secret\", \"email\": \"ada@demo.edu\", \"groups\": []},"
            + " {\"username\": \"tom\", \"password\": \"chalk\", \"email\": \"tom@demo.edu\", \"groups\": [\"faculty\"]}]";

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    public static String secured(int id, String display, int sort, String security) {
        return LauncherTest.module(id, display, 1, sort).replace("<SECURITY></SECURITY>", "<SECURITY>" + security + "</SECURITY>");
    }

    /** Starts the app on a config of these modules and the users above; returns the main menu. */
    private File start(String modules) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config(SECURITY, modules));
        AppHost.write(data, "users.json", USERS);
        server = AppHost.startServer(data);
        menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        AppHost.idleUntil(() -> AppHost.find(menu.getWindow().getDecorView(), "Links") != null, 5000);
        return data;
    }

    private Activity tap(String display) throws Exception {
        ((View) AppHost.find(menu.getWindow().getDecorView(), display).getParent()).performClick();
        return open(menu);
    }

    public static void submit(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.common_baselogin_username)).setText(user);
        ((EditText) login.findViewById(R.id.common_baselogin_password)).setText(password);
        login.findViewById(R.id.common_baselogin_submit).performClick();
    }

    /** The next screen the activity started, past the permission requests (they name no component). */
    private static Intent nextScreen(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent;
    }

    private static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        AppHost.idleUntil(() -> (intent[0] = nextScreen(from)) != null, 10000);
        return intent[0];
    }

    /** The screen the activity starts next, created and resumed. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from) throws Exception {
        Intent intent = started(from);
        assertNotNull("no screen started", intent);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static boolean toast(String text) {
        return AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void theRightPasswordOpensTheModuleAndIsRememberedForNextTime() throws Exception {
        start(secured(16, "Links", 1, "protected"));
        Activity login = tap("Links");
        assertEquals(CommonLogin.class, login.getClass());
        assertEquals("LINKS", ((TextView) login.findViewById(R.id.tv_directory_label)).getText().toString());

        submit(login, "ada", "secret");
        Intent opened = started(login);
        assertEquals(Links.class.getName(), opened.getComponent().getClassName());
        assertEquals(16, opened.getIntExtra("ModuleID", 0));
        assertEquals("ada", opened.getStringExtra("username"));
        assertEquals("[{\"username\":\"ada\",\"password\":\"secret\",\"i\":\"demo\"}]", AppHost.stored("login"));

        // the next tap skips the form and forwards the stored user and password
        Activity again = tap("Links");
        opened = nextScreen(again);
        assertEquals(Links.class.getName(), opened.getComponent().getClassName());
        assertEquals("secret", opened.getStringExtra("password"));
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndStaysOnTheForm() throws Exception {
        start(secured(16, "Links", 1, "private"));
        Activity login = tap("Links");
        submit(login, "ada", "wrong");
        assertTrue(toast("Invalid username or password"));
        assertNull(nextScreen(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.common_baselogin_submit).getVisibility());
        // a private module posts only the private parameters
        assertEquals("[{\"username\":\"ada\",\"password\":\"wrong\"}]", AppHost.stored("login"));
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutAsking() throws Exception {
        start(secured(16, "Links", 1, "protected"));
        Activity login = tap("Links");
        submit(login, "ada", " ");
        assertEquals("Please enter your username and password", ShadowToast.getTextOfLatestToast());
        AppHost.idleUntil(() -> false, 300);
        assertEquals("[]", AppHost.stored("login"));
        assertNull(nextScreen(login));
    }

    @Test
    public void aPasswordIsRequestedForAKnownEmailAddress() throws Exception {
        start(secured(16, "Links", 1, "protected"));
        Activity login = tap("Links");
        login.findViewById(R.id.common_baselogin_help).performClick();
        Activity request = open(login);
        assertEquals(CommonReqPassActivity.class, request.getClass());
        assertEquals("Enter your e-mail", ((TextView) request.findViewById(R.id.common_reqpass_reqmessage)).getText().toString());

        EditText email = request.findViewById(R.id.common_reqpass_email);
        email.setText("not an address");
        request.findViewById(R.id.common_reqpass_submit).performClick();
        assertEquals(View.VISIBLE, request.findViewById(R.id.common_reqpass_email_error).getVisibility());

        email.setText("nobody@demo.edu");
        request.findViewById(R.id.common_reqpass_submit).performClick();
        assertTrue(toast("Unable to RequestPassword, Please try again!"));
        assertEquals(View.VISIBLE, request.findViewById(R.id.common_reqpass_submit).getVisibility());

        email.setText("ada@demo.edu");
        request.findViewById(R.id.common_reqpass_submit).performClick();
        assertTrue(toast("Password sent"));
        assertTrue(AppHost.stored("request"), AppHost.stored("request").endsWith("{\"email\":\"ada@demo.edu\",\"i\":\"demo\"}]"));
    }

    @Test
    public void aGroupModuleTakesTheGroupCredentialsAndOpensTheModule() throws Exception {
        start(secured(16, "Links", 1, "group"));
        Activity login = tap("Links");
        submit(login, "ada", "secret"); // a user in no group
        assertTrue(toast("Invalid username or password"));

        submit(login, "tom", "chalk");
        Activity group = open(login);
        assertEquals(CommonGroupLogin.class, group.getClass());
        Intent opened = started(group);
        assertEquals(Links.class.getName(), opened.getComponent().getClassName());
        assertEquals(16, opened.getIntExtra("ModuleID", 0));
        assertTrue(AppHost.stored("group").contains("{\"username\":\"tom\",\"password\":\"chalk\",\"i\":\"demo\"}"));
    }

    @Test
    public void afterLoginTheUserPicksACategory() throws Exception {
        File data = start(secured(16, "Links", 1, "protected").replace("<FEEDURL>", "<ISINITIALCATEGORY>1</ISINITIALCATEGORY><FEEDURL>"));
        AppHost.write(data, "directoryCategoryFeed.xml", "<TAGS><TAG><NAME>Faculty</NAME></TAG><TAG><NAME>Staff</NAME></TAG></TAGS>");
        Activity login = tap("Links");
        submit(login, "ada", "secret");
        Activity list = open(login);
        assertEquals(CommonLoginCategoryList.class, list.getClass());

        ListView rows = list.findViewById(R.id.listView_Groups);
        AppHost.idleUntil(() -> rows.getChildCount() == 2, 2000);
        View staff = AppHost.find(rows, "Staff");
        rows.performItemClick(staff, 1, 1);
        Intent opened = nextScreen(list);
        assertEquals(Links.class.getName(), opened.getComponent().getClassName());
        assertEquals("Staff", opened.getStringExtra("tagname"));
        assertEquals("ada", opened.getStringExtra("username"));
    }

    /** The security flags follow each tapped module (S8): a module without SECURITY after a group one opens itself. */
    @Test
    public void aModuleWithoutSecurityAfterAGroupModuleOpensDirectly() throws Exception {
        start(secured(16, "Links", 1, "group") + LauncherTest.module(36, "Resources", 1, 2).replace("<SECURITY></SECURITY>", ""));
        assertEquals(CommonLogin.class, tap("Links").getClass());
        assertEquals(SubModuleGeneric.class, tap("Resources").getClass());
    }
}
