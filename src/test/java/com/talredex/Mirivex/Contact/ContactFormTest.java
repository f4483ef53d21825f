package com.talredex.Mirivex.Contact;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.opens;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Contact.Activity.ContactFormLogin;
import com.talredex.Mirivex.Contact.Activity.ItemSelectionActivity;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The contact form (module 1008): built from the served layout, checked, sent; opened from Admissions; its login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactFormTest {
    static final String FORM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><contactform><textcolor>#222222</textcolor>"
            + "<requirednote>* required</requirednote><requiredprefix>*</requiredprefix>"
            + "<line><display>Call us: 555-0100</display><link>tel:5550100</link><linktype>phone</linktype></line>"
            + "<line><display>Write to us</display><link>mailto:office@demo.edu</link><linktype>email</linktype></line>"
            + "<line><display>Our website</display><link>" + SubModuleTest.PAGE + "</link><linktype>web</linktype></line>"
            + "<line><display>Office hours 9-5</display></line>"
            + "<field><groupname>About you</groupname><title>Name</title><type>1</type><fieldname>name</fieldname>"
            + "<required>1</required><placeholder>Your name</placeholder></field>"
            + "<field><title>Email</title><type>4</type><fieldname>email</fieldname><required>1</required></field>"
            + "<field><groupname>Your question</groupname><title>Topic</title><type>3</type><fieldname>topic</fieldname>"
            + "<required>0</required><item>Admissions</item><item>Financial aid</item></field>"
            + "<field><title>Message</title><type>2</type><fieldname>message</fieldname><required>1</required></field></contactform>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** An app whose contact module asks for its own login first (as an app's custom classes say). */
    public static class LoginApp extends ApplicationController {
        @Override
        public Class<? extends Activity> getCustomClasses(String id, int moduleID, Intent intent, Class<? extends Activity> defaultClass) {
            return moduleID == ActivityPicker.CONTACT ? ContactFormLogin.class : defaultClass;
        }
    }

    /** The form of module 1008, the config naming the given modules, the stub server; the main menu. */
    private File start(String extra, String modules) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config(extra, modules));
        AppHost.write(data, "contactformfeed/1008.xml", FORM);
        server = AppHost.startServer(data);
        return data;
    }

    private static Activity menu() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    private Activity form() throws Exception {
        start("", LauncherTest.module(1008, "Contact Us", 1, 1));
        Activity form = opens(menu(), "Contact Us", ContactFormActivity.class);
        shows(form, "* Message");
        return form;
    }

    /** The input under the field's label. */
    private static TextView input(Activity form, String label) {
        View title = AppHost.find(form.findViewById(R.id.contact_form_container), label);
        ViewGroup container = (ViewGroup) title.getParent();
        return (TextView) container.getChildAt(container.indexOfChild(title) + 1);
    }

    private static void send(Activity form, String toast) {
        form.findViewById(R.id.contact_form_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(),
                AppHost.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** The next intent of the action that the screen started, past earlier starts (permission requests). */
    private static Intent startedAction(Activity from, String action) {
        Intent[] intent = new Intent[1];
        AppHost.idleUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && action.equals(intent[0].getAction()), 5000);
        assertEquals(action, intent[0] == null ? null : intent[0].getAction());
        return intent[0];
    }

    @Test
    public void theFormFromTheMenuIsFilledInAChoicePickedAndSent() throws Exception {
        Activity form = form();
        assertTrue(AppHost.texts(form.getWindow().getDecorView()).contains("Contact Us"));
        assertEquals(List.of("Call us: 555-0100", "Write to us", "Our website", "Office hours 9-5", "About you", "* Name",
                "* Email", "Your question", "Topic", "* Message", "* required"), AppHost.texts(form.findViewById(R.id.contact_form_container)));
        assertEquals("Your name", input(form, "* Name").getHint().toString());

        input(form, "* Name").setText("Ada Lovelace");
        input(form, "* Email").setText("ada@demo.edu");
        input(form, "* Message").setText("When is the open day?");
        input(form, "Topic").performClick();
        Intent choose = started(form, ItemSelectionActivity.class);
        Activity picker = Robolectric.buildActivity(ItemSelectionActivity.class, choose).setup().get();
        assertEquals(List.of("Admissions", "Financial aid"), AppHost.texts(picker.findViewById(R.id.common_baseretreivelistactivity_list)));
        tap(picker, "Financial aid");
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Financial aid", input(form, "Topic").getText().toString());

        send(form, "Thank you, your message was sent.");
        assertTrue(form.isFinishing());
        String posted = AppHost.stored("contactformsubmit");
        assertTrue(posted, posted.contains("\"name\":\"Ada Lovelace\",\"email\":\"ada@demo.edu\",\"topic\":\"Financial aid\","
                + "\"message\":\"When is the open day?\",\"mid\":\"1008\",\"smid\":\"0\""));
    }

    @Test
    public void admissionsContactRowOpensTheFormOfItsSubModule() throws Exception {
        File data = start("", LauncherTest.module(22, "Admissions", 1, 1));
        AppHost.write(data, "subModuleConfigFeed/22.xml", SubModuleTest.submodules(22,
                SubModuleTest.row(5, "Ask a question", "admissions_contact_form", "InCode", 1008, "", "")
                        + SubModuleTest.row(6, "Visit", "admissions_visit", "URL", 1001, SubModuleTest.PAGE, "")));
        AppHost.write(data, "contactformfeed/22_5.xml", "<contactform><field><title>Intended major</title><type>1</type>"
                + "<fieldname>major</fieldname><required>1</required></field></contactform>");
        Activity form = opens(opens(menu(), "Admissions", AdmissionsLanding.class), "Ask a question", ContactFormActivity.class);
        shows(form, "Intended major");
        assertTrue(AppHost.texts(form.getWindow().getDecorView()).contains("Ask a question"));

        input(form, "Intended major").setText("History");
        send(form, "Thank you, your message was sent.");
        String posted = AppHost.stored("contactformsubmit");
        assertTrue(posted, posted.contains("\"major\":\"History\",\"mid\":\"22\",\"smid\":\"5\""));
    }

    @Test
    @Config(application = LoginApp.class)
    public void whereTheModuleAsksForALoginTheFormIsSentWithTheUserAndTheLoginIsRemembered() throws Exception {
        File data = start("<SECURITY><PROTECTEDSUBMIT parameters=\"username,password,i\">https://localhost:8443/auth/login"
                + "</PROTECTEDSUBMIT></SECURITY>", LauncherTest.module(1008, "Contact Us", 1, 1));
        AppHost.write(data, "users.json", "[{\"username\": \"ada\", \"password\": \"secret\", \"email\": \"ada@demo.edu\", \"groups\": []}]");
        Activity menu = menu();
        Activity login = opens(menu, "Contact Us", ContactFormLogin.class);
        ((TextView) login.findViewById(R.id.common_baselogin_username)).setText("ada");
        ((TextView) login.findViewById(R.id.common_baselogin_password)).setText("secret");
        login.findViewById(R.id.common_baselogin_submit).performClick();

        Intent opened = started(login, ContactFormActivity.class);
        assertEquals("Contact Us", opened.getStringExtra("Title"));
        Activity form = Robolectric.buildActivity(ContactFormActivity.class, opened).setup().get();
        shows(form, "* Message");
        input(form, "* Name").setText("Ada");
        input(form, "* Email").setText("ada@demo.edu");
        input(form, "* Message").setText("Hello");
        send(form, "Thank you, your message was sent.");
        assertTrue(AppHost.stored("contactformsubmit").contains("\"username\":\"ada\",\"password\":\"secret\""));

        // the next tap goes past the login with the stored user and password (slip: the password went as null)
        Intent again = started(opens(menu, "Contact Us", ContactFormLogin.class), ContactFormActivity.class);
        assertEquals("ada", again.getStringExtra("username"));
        assertEquals("secret", again.getStringExtra("password"));
    }

    @Test
    public void infoLinesCallMailOrOpenTheirPageAndAPlainLineDoesNothing() throws Exception {
        Activity form = form();
        tap(form, "Call us: 555-0100");
        assertEquals("tel:5550100", startedAction(form, Intent.ACTION_DIAL).getDataString());
        tap(form, "Write to us");
        assertEquals("mailto:office@demo.edu", startedAction(form, Intent.ACTION_SENDTO).getDataString());
        tap(form, "Our website");
        Intent web = started(form, URLWebView.class);
        assertEquals(SubModuleTest.PAGE, web.getStringExtra("Link"));
        assertEquals("Our website", web.getStringExtra("Title"));
        assertTrue(!AppHost.find(form.getWindow().getDecorView(), "Office hours 9-5").hasOnClickListeners());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefusedAndNothingIsSent() throws Exception {
        Activity form = form();
        input(form, "* Name").setText("Ada");
        input(form, "* Email").setText("ada@demo.edu");
        input(form, "* Message").setText("   ");
        send(form, "Please fill in Message");
        AppHost.idleUntil(() -> false, 300);
        assertEquals("[]", AppHost.stored("contactformsubmit"));
        assertTrue(!form.isFinishing());
    }
}
