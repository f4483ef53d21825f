package com.talredex.Mirivex.Dining;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Dining.Activity.DiningLanding;
import com.talredex.Mirivex.Dining.Activity.DiningLogin;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;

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

/** Dining (31): the menu of a day picked in the day list; the meal-plan login, its balances, "get more" and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DiningTest {
    static final String MENU = "<DINING><PLACE name=\"Main Hall\"><FOLDER name=\"Monday\" sort=\"1\">"
            + "<FOLDER name=\"Breakfast\" sort=\"1\"><FOLDER name=\"Grill\" sort=\"1\"><ITEM><NAME>Pancakes</NAME></ITEM>"
            + "<ITEM><NAME>Bacon</NAME></ITEM></FOLDER></FOLDER></FOLDER><FOLDER name=\"Tuesday\" sort=\"2\">"
            + "<FOLDER name=\"Dinner\" sort=\"1\"><FOLDER name=\"Pasta Bar\" sort=\"1\"><ITEM><NAME>Lasagna</NAME></ITEM>"
            + "</FOLDER></FOLDER></FOLDER></PLACE></DINING>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The dining screen opened from the main menu's row of module 31 (or 24), on the menu feed and a user with balances. */
    private Activity dining(String menu) throws Exception {
        return dining(menu, 31);
    }

    private Activity dining(String menu, int module) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(module, "Dining", 1, 1)));
        AppHost.write(data, "diningfeed.xml", menu);
        AppHost.write(data, "users.json", "[{\"username\":\"sam\",\"password\":\"pass1\"}]");
        AppHost.write(data, "dining_login/sam.xml", "<BALANCE><SODEXOBUCKS>12.50</SODEXOBUCKS><EAGLEBUCKS>40.00</EAGLEBUCKS>"
                + "<MEALS>10</MEALS></BALANCE>");
        server = AppHost.startServer(data);
        Activity home = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(home, "Dining");
        Activity dining = AppHost.next(home, 5000);
        assertEquals(DiningLanding.class, dining.getClass());
        return dining;
    }

    private static Activity logIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.dining_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.dining_login_password)).setText(password);
        login.findViewById(R.id.dining_login_submit).performClick();
        return AppHost.next(login, 5000);
    }

    @Test
    public void theMenuOfADayPickedInTheDayList() throws Exception {
        Activity dining = dining(MENU);
        shows(dining, "Pancakes");
        shows(dining, "Breakfast");
        shows(dining, "Grill");
        ((Spinner) dining.findViewById(R.id.dining_daylist)).setSelection(1);
        shows(dining, "Lasagna");
        shows(dining, "Pasta Bar");
        assertFalse(AppHost.texts(dining.getWindow().getDecorView()).contains("Pancakes"));
    }

    @Test
    public void aLoginIsRefusedWhenEmptyOrWrongAndShowsTheBalancesWhenRight() throws Exception {
        Activity dining = dining(MENU);
        dining.findViewById(R.id.dining_login_btn).performClick();
        Activity login = AppHost.next(dining, 5000);
        assertEquals(DiningLogin.class, login.getClass());

        assertEquals(null, logIn(login, "sam", ""));
        assertEquals("Please enter your username and password", ShadowToast.getTextOfLatestToast());
        assertEquals(null, logIn(login, "sam", "wrong"));
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());

        Activity balances = logIn(login, "sam", "pass1");
        assertEquals(DiningLanding.class, balances.getClass());
        shows(balances, "12.50");
        shows(balances, "40.00");
        shows(balances, "10");
    }

    @Test
    public void theStoredLoginSignsInAtTheNextStartGetMoreOpensTheBalancePageLogOutClearsIt() throws Exception {
        Activity dining = dining(MENU);
        dining.findViewById(R.id.dining_login_btn).performClick();
        logIn(AppHost.next(dining, 5000), "sam", "pass1");

        Activity next = Robolectric.buildActivity(DiningLanding.class).setup().get();
        shows(next, "12.50");
        next.findViewById(R.id.dining_get).performClick();
        Intent page = started(next);
        assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(next.getString(R.string.balanceurl), page.getStringExtra("Link"));

        next.findViewById(R.id.dining_logout).performClick();
        assertEquals(View.VISIBLE, next.findViewById(R.id.dining_login_btn).getVisibility());
        assertEquals(View.INVISIBLE, next.findViewById(R.id.dining_balance_layout).getVisibility());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", 0).getBoolean("autoLogin", true));
    }

    @Test
    public void anEmptyMenuFeedShowsTheNoDataDialogAlsoFromModule24() throws Exception {
        dining("<DINING></DINING>", 24);
        assertNotNull(AppHost.dialog(RuntimeEnvironment.getApplication().getString(R.string.noDataMessage), 8000));
    }
}
