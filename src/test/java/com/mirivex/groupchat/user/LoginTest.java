package com.mirivex.groupchat.user;

import static com.mirivex.groupchat.user.SignUpTest.back;
import static com.mirivex.groupchat.user.SignUpTest.feed;
import static com.mirivex.groupchat.user.SignUpTest.groups;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.user.EmailSinginActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.ui.activities.user.UpdatePasswordActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Logging in to the group chat and setting a password (job 5), and changing the linked log-in (job 6). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String ANN = "{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Email\":\"ann@demo.edu\",\"Password\":\"secret1\"}";
    private static final String BOB = "{\"UserId\":\"2\",\"FirstName\":\"Bob\",\"LastName\":\"Ray\",\"Email\":\"bob@demo.edu\",\"Password\":\"\"}";
    private static final String CY = "{\"UserId\":\"3\",\"FirstName\":\"Cy\",\"LastName\":\"Park\",\"Email\":\"cy@demo.edu\",\"LoginType\":\"1\",\"FaceBookId\":\"f-3\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        SignUpTest.stop();
    }

    private static void enter(Activity form, String email, String password) {
        ((TextView) form.findViewById(R.id.et_email)).setText(email);
        ((TextView) form.findViewById(R.id.et_password)).setText(password);
        form.findViewById(R.id.tv_submit).performClick();
    }

    private static void toast(String text) {
        assertTrue(AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void aUserLogsInWithHerPasswordAfterAWrongOne() throws Exception {
        Activity welcome = groups(folder.newFolder(), ANN, GroupWelcome.class);
        tap(welcome, "Already have an account? Log in");
        Intent toLogin = started(welcome, GroupLoginActivity.class);
        Activity login = Robolectric.buildActivity(GroupLoginActivity.class, toLogin).setup().get();
        enter(login, "ann@demo.edu", "wrong1");
        toast("Invalid e-mail or password.");
        enter(login, "ann@demo.edu", "secret1");
        back(welcome, toLogin, login);
        started(welcome, GroupListActivity.class);
        assertEquals("1", DataManager.getInstance().getString("key_uid", null));
        assertEquals("Ann", DataManager.getInstance().getString("key_first_name", null));
    }

    @Test
    public void anAccountWithoutPasswordSetsOneAndIsSignedIn() throws Exception {
        Activity welcome = groups(folder.newFolder(), BOB, GroupWelcome.class);
        tap(welcome, "Already have an account? Log in");
        Activity login = Robolectric.buildActivity(GroupLoginActivity.class, started(welcome, GroupLoginActivity.class)).setup().get();
        enter(login, "bob@demo.edu", "");
        Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class, started(login, UpdatePasswordActivity.class)).setup().get();
        ((TextView) update.findViewById(R.id.et_new_password)).setText("newpass1");
        ((TextView) update.findViewById(R.id.et_verify_password)).setText("newpass1");
        update.findViewById(R.id.tv_submit).performClick();
        started(update, GroupListActivity.class);
        assertEquals("2", DataManager.getInstance().getString("key_uid", null));
        assertTrue(feed("group_login_feed", "e=bob@demo.edu&p=newpass1").contains("\"rc\":0"));
    }

    /** Login Settings from the group list's menu: the chooser in reconnect mode. */
    private static Intent loginSettings(Activity list) {
        list.findViewById(R.id.common_topbar_rightarrow).performClick();
        View row = AppHost.find(AppHost.dialog("Login Settings", 5000).getWindow().getDecorView(), "Login Settings");
        ListView options = (ListView) row.getParent();
        options.performItemClick(row, 3, 3);
        return started(list, GroupSignupActivity.class);
    }

    @Test
    public void aFacebookAccountSwitchesToGoogleAndThenToEmailAndPassword() throws Exception {
        // (the user is stored before the server starts: in this test's store, not in one an earlier test left)
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        DataManager.getInstance().setString("key_uid", "3");
        DataManager.getInstance().setString("key_first_name", "Cy");
        DataManager.getInstance().setString("key_last_name", "Park");
        DataManager.getInstance().setString("key_email", "cy@demo.edu");
        DataManager.getInstance().setString("key_login_type", "1");
        Activity list = groups(folder.newFolder(), CY, GroupListActivity.class);

        Intent toChooser = loginSettings(list);
        Activity chooser = Robolectric.buildActivity(GroupSignupActivity.class, toChooser).setup().get();
        assertEquals("Please select how you would like to\nreconnect.", ((TextView) chooser.findViewById(R.id.tv_message)).getText().toString());
        System.setProperty("googlesignin.id", "g-3");
        try {
            SignUpTest.pickGoogleAccount(chooser);
        } finally {
            System.clearProperty("googlesignin.id");
        }
        back(list, toChooser, chooser);
        toast("Login settings updated.");
        assertTrue(feed("group_login_feed", "e=cy@demo.edu").contains("\"GoogleId\":\"g-3\""));

        // e-mail and password: an empty password is refused
        chooser = Robolectric.buildActivity(GroupSignupActivity.class, toChooser = loginSettings(list)).setup().get();
        chooser.findViewById(R.id.iv_email_join).performClick();
        Intent toEmail = started(chooser, EmailSinginActivity.class);
        Activity email = Robolectric.buildActivity(EmailSinginActivity.class, toEmail).setup().get();
        enter(email, "cy@demo.edu", "");
        assertEquals("Please enter a password.", ((TextView) email.findViewById(R.id.et_password)).getError().toString());
        enter(email, "cy@demo.edu", "cypass1");
        back(chooser, toEmail, email);
        back(list, toChooser, chooser);
        toast("Login settings updated.");
        assertTrue(feed("group_login_feed", "e=cy@demo.edu&p=cypass1").contains("\"rc\":0"));
    }
}
