package com.talredex.Mirivex.Directory;

import static com.talredex.Mirivex.Calendar.CalendarCategoriesTest.asked;
import static com.talredex.Mirivex.Calendar.CalendarCategoriesTest.grant;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.opens;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.Common.LoginTest;
import com.talredex.Mirivex.Directory.Activity.Directory;
import com.talredex.Mirivex.Directory.Activity.DirectoryCategory;
import com.talredex.Mirivex.Directory.Activity.DirectoryDetails;
import com.talredex.Mirivex.Directory.Activity.DirectoryLogin;
import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The directory (module 15): its login and categories, people listed and searched, a person's details, added to the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DirectoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void reset() {
        if (server != null) server.stop();
        ActivityPicker.setProtected(false);
        Contact.setSortOrder("firstname");
    }

    private static String contact(String first, String last, String category, String more) {
        return "<CONTACT><FIRSTNAME>" + first + "</FIRSTNAME><LASTNAME>" + last + "</LASTNAME><MIDDLENAME/><IMAGE/><CATEGORY>"
                + category + "</CATEGORY>" + more + "</CONTACT>";
    }

    private static String directory(boolean searchOnly, String display, String contacts) {
        return "<DIRECTORY searchonly=\"" + searchOnly + "\" background=\"Search by name\" display=\"" + display
                + "\" internationalformatting=\"0\">" + contacts + "</DIRECTORY>";
    }

    private static final String PEOPLE = contact("Ann", "Lee", "Faculty", "<JOBTITLE>Professor</JOBTITLE><DEPARTMENT>Biology</DEPARTMENT><PHONES>"
            + "<PHONE id=\"1\"><NUMBER>555-0101</NUMBER><DISPLAYNUMBER>(555) 555-0101</DISPLAYNUMBER><CALLNUMBER>5555550101</CALLNUMBER>"
            + "<EXT>12</EXT><TYPE>work</TYPE><DONOTDIAL>0</DONOTDIAL></PHONE><PHONE id=\"2\"><NUMBER>555-0199</NUMBER><DISPLAYNUMBER/>"
            + "<CALLNUMBER/><EXT/><TYPE>home</TYPE><DONOTDIAL>1</DONOTDIAL></PHONE></PHONES><EMAILS><EMAIL id=\"1\"><EMAILADDRESS>"
            + "ann@demo.edu</EMAILADDRESS><TYPE>work</TYPE></EMAIL></EMAILS><ADDRESSES><ADDRESS id=\"1\"><STREET1>1 Main St</STREET1>"
            + "<STREET2/><CITY>Urbana</CITY><STATE>IL</STATE><ZIP>61801</ZIP><PARENTNAME/><TYPE>home</TYPE></ADDRESS></ADDRESSES>")
            + contact("Bob", "Stone", "Staff", "<JOBTITLE>Registrar</JOBTITLE>")
            + contact("Carla", "Diaz", "Faculty", "<JOBTITLE>Teacher</JOBTITLE><GRADE>3</GRADE><CLASS>3B</CLASS><CHILDRENS>"
            + "<CHILD id=\"1\"><NAME>Tom</NAME><CLASS>2030</CLASS><GRADE>5</GRADE></CHILD>"
            + "<CHILD id=\"2\"><NAME>Mia</NAME><CLASS>2033</CLASS><GRADE>2</GRADE></CHILD></CHILDRENS>");

    /** The config naming the directory (with the module's SECURITY), the users and their categories, and the directory. */
    private void data(String security, String directory) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config(LoginTest.SECURITY, LoginTest.secured(15, "Directory", 1, security)));
        AppHost.write(data, "users.json", LoginTest.USERS);
        AppHost.write(data, "directoryCategoryFeed/ada.xml", "<TAGS><TAG><NAME>Faculty</NAME></TAG><TAG><NAME>Staff</NAME></TAG></TAGS>");
        AppHost.write(data, "directoryCategoryFeed/tom.xml", "<TAGS><TAG><NAME>Faculty</NAME></TAG></TAGS>");
        AppHost.write(data, "directoryFeed/15.xml", directory);
        server = AppHost.startServer(data);
    }

    /**
     * The screen answering R.string.requireDirectoryLogin and R.bool.useDirectoryCategory as given, as a school's build
     * of the app may set them (the way EnhancedAthleticsTest swaps its flag).
     */
    private static <T extends Activity> T built(T screen, String requireLogin, boolean useCategories) {
        Resources base = screen.getResources();
        ReflectionHelpers.setField(screen, "mResources", new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.requireDirectoryLogin ? requireLogin : super.getString(id);
            }

            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.useDirectoryCategory ? useCategories : super.getBoolean(id);
            }
        });
        return screen;
    }

    /** The launcher's main menu, in a build that does (or does not) require the directory login. */
    private static Activity menu(String requireLogin) {
        return built(AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000), requireLogin, true);
    }

    private static Activity screen(Activity from, Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private static List<String> rows(Activity directory) {
        return AppHost.texts(directory.findViewById(R.id.directory_list));
    }

    /** The rows shown once the words are typed in the search box. */
    private static List<String> typed(Activity directory, String words) {
        ((EditText) directory.findViewById(R.id.directory_search_text)).setText(words);
        AppHost.idleUntil(() -> true, 0);
        return rows(directory);
    }

    private static void search(Activity directory, String words) {
        ((EditText) directory.findViewById(R.id.directory_search_text)).setText(words);
        directory.findViewById(R.id.directory_search_button).performClick();
    }

    @Test
    public void theDirectoryAsksForALoginOnceAndTheUsersOneCategoryOpensDirectly() throws Exception {
        data("", directory(false, "lastname", PEOPLE));
        Activity menu = menu("true");
        Activity login = opens(menu, "Directory", DirectoryLogin.class);
        shows(login, "DIRECTORY");
        LoginTest.submit(login, "tom", "chalk");
        Intent opened = started(login, Directory.class);
        assertEquals("Faculty", opened.getStringExtra("tagname"));
        Activity directory = Robolectric.buildActivity(Directory.class, opened).setup().get();
        shows(directory, "Lee, Ann");
        assertEquals(List.of("Diaz, Carla", "Teacher", "Lee, Ann", "Professor, Biology"), rows(directory));
        String posted = "[{\"username\":\"tom\",\"password\":\"chalk\",\"i\":\"demo\"}]";
        assertEquals(posted, AppHost.stored("login"));

        // the next tap skips the form: the stored user goes on to the directory
        Activity again = opens(menu, "Directory", DirectoryLogin.class);
        opened = started(again, Directory.class);
        assertEquals("chalk", opened.getStringExtra("password"));
        assertTrue(again.isFinishing());
        assertEquals(posted, AppHost.stored("login"));
    }

    @Test
    public void aUserOfSeveralCategoriesPicksOne() throws Exception {
        data("", directory(false, "lastname", PEOPLE));
        Activity login = opens(menu("true"), "Directory", DirectoryLogin.class);
        LoginTest.submit(login, "ada", "secret");
        Activity categories = screen(login, DirectoryCategory.class);
        shows(categories, "Staff");
        assertEquals(List.of("Faculty", "Staff"), AppHost.texts(categories.findViewById(R.id.listView_Groups)));
        Activity staff = opens(categories, "Staff", Directory.class);
        shows(staff, "Stone, Bob");
        assertEquals(List.of("Stone, Bob", "Registrar"), rows(staff));
        assertEquals("Staff", ((TextView) staff.findViewById(R.id.common_topbar_title)).getText().toString());
    }

    @Test
    public void peopleAreListedByLastNameAndNarrowedAsTheUserTypes() throws Exception {
        data("", directory(false, "lastname", PEOPLE));
        Activity directory = opens(menu("false"), "Directory", Directory.class);
        shows(directory, "Stone, Bob");
        assertEquals(List.of("Diaz, Carla", "Teacher", "Lee, Ann", "Professor, Biology", "Stone, Bob", "Registrar"), rows(directory));
        assertEquals("Search by name", ((EditText) directory.findViewById(R.id.directory_search_text)).getHint().toString());

        assertEquals(List.of("Lee, Ann", "Professor, Biology"), typed(directory, "le"));
        assertEquals(List.of("Stone, Bob", "Registrar"), typed(directory, "registrar"));
        assertEquals(List.of(), typed(directory, "nobody"));
        assertEquals(List.of("No results found."), AppHost.texts(directory.findViewById(R.id.directory_empty)));
    }

    @Test
    public void aSearchOnlyDirectoryAsksTheServerForTheNamesSearched() throws Exception {
        data("", directory(true, "firstname", PEOPLE));
        Activity directory = opens(menu("false"), "Directory", Directory.class);
        AppHost.idleUntil(() -> false, 500);
        assertEquals(List.of(), rows(directory));
        assertEquals(View.GONE, directory.findViewById(R.id.directory_empty).getVisibility());

        search(directory, "ann lee");
        shows(directory, "Ann Lee");
        assertEquals(List.of("Ann Lee", "Professor, Biology"), rows(directory));
        search(directory, "zed");
        shows(directory, "No results found.");
        assertEquals(List.of(), rows(directory));
    }

    @Test
    public void aPersonShowsJobGradeClassPhonesEmailsAddressesAndChildren() throws Exception {
        data("", directory(false, "firstname", PEOPLE));
        Activity directory = opens(menu("false"), "Directory", Directory.class);
        Activity carla = opens(directory, "Carla Diaz", DirectoryDetails.class);
        // the parent's own grade and class, each child's its own (slip #18)
        assertEquals(List.of("Carla Diaz", "Teacher", "Grade", "3", "Class", "3B", "Child", "Tom, grade 5, class 2030",
                "Child", "Mia, grade 2, class 2033", "Add to contacts"), AppHost.texts(carla.findViewById(R.id.common_baseframe_content)));

        Activity ann = opens(directory, "Ann Lee", DirectoryDetails.class);
        assertEquals(List.of("Ann Lee", "Professor\nBiology", "work", "(555) 555-0101 ext. 12", "home", "555-0199", "work", "ann@demo.edu",
                "home", "1 Main St\nUrbana IL 61801", "Add to contacts"), AppHost.texts(ann.findViewById(R.id.common_baseframe_content)));
        tap(ann, "(555) 555-0101 ext. 12");
        assertEquals("tel:5555550101", asked(ann, Intent.ACTION_DIAL).getDataString());
        tap(ann, "ann@demo.edu");
        assertEquals("mailto:ann@demo.edu", asked(ann, Intent.ACTION_SENDTO).getDataString());
        // a number not to be dialled is only shown
        assertFalse(((View) AppHost.find(ann.getWindow().getDecorView(), "555-0199").getParent()).hasOnClickListeners());
    }

    @Test
    public void aPersonIsAddedToThePhonesContactsOnceThePermissionIsGiven() throws Exception {
        data("", directory(false, "firstname", PEOPLE));
        Activity ann = opens(opens(menu("false"), "Directory", Directory.class), "Ann Lee", DirectoryDetails.class);
        // the phone's contacts have their "My Contacts" group
        shadowOf(ann.getContentResolver()).setCursor(Contacts.Groups.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 7;
            }

            @Override
            public void close() {
            }
        });
        tap(ann, "Add to contacts");
        assertTrue(shadowOf(ann.getContentResolver()).getInsertStatements().isEmpty());
        grant(ann, Manifest.permission.WRITE_CONTACTS);
        assertEquals("Added to your contacts", ShadowToast.getTextOfLatestToast());
        // phones under the person's phones, the e-mail and the address under its contact methods (slip #19)
        assertEquals(List.of("content://contacts/people {name=Ann Lee, starred=1}",
                        "content://contacts/groupmembership {group_id=7, person=1}",
                        "content://contacts/people/1/phones {number=555-0101, type=3}",
                        "content://contacts/people/1/phones {number=555-0199, type=1}",
                        "content://contacts/people/1/contact_methods {data=ann@demo.edu, kind=1, type=2}",
                        "content://contacts/people/1/contact_methods {data=1 Main St \nUrbana IL 61801, kind=2, type=1}"),
                shadowOf(ann.getContentResolver()).getInsertStatements().stream()
                        .map(i -> i.getUri() + " " + new java.util.TreeMap<>(i.getContentValues().valueSet().stream()
                                .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue())))).collect(Collectors.toList()));
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyFieldNotSent() throws Exception {
        data("", directory(false, "lastname", PEOPLE));
        Activity login = opens(menu("true"), "Directory", DirectoryLogin.class);
        LoginTest.submit(login, "tom", "");
        assertEquals("Please enter your username and password", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", AppHost.stored("login"));

        LoginTest.submit(login, "tom", "wrong");
        assertTrue(AppHost.idleUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(View.VISIBLE, login.findViewById(R.id.common_baselogin_submit).getVisibility());
        assertFalse(login.isFinishing());
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; )
            assertNull(i.getComponent());
    }

    @Test
    public void aProtectedDirectoryAsksThroughTheCommonLoginThoughTheBuildAsksForNone() throws Exception {
        data("protected", directory(false, "lastname", PEOPLE));
        Activity login = opens(menu("false"), "Directory", CommonLogin.class);
        assertEquals("DIRECTORY", ((TextView) login.findViewById(R.id.tv_directory_label)).getText().toString());
        LoginTest.submit(login, "tom", "chalk");
        // the directory's own login finds the user stored and goes on
        Intent opened = started(screen(login, DirectoryLogin.class), Directory.class);
        assertEquals("tom", opened.getStringExtra("username"));
        assertEquals("chalk", opened.getStringExtra("password"));
        assertEquals("Faculty", opened.getStringExtra("tagname"));
    }

    @Test
    public void withoutDirectoryCategoriesTheLoginOpensTheWholeDirectory() throws Exception {
        data("", directory(false, "lastname", PEOPLE));
        Activity menu = menu("true");
        tap(menu, "Directory");
        ActivityController<DirectoryLogin> controller = Robolectric.buildActivity(DirectoryLogin.class, started(menu, DirectoryLogin.class));
        Activity login = built(controller.get(), "true", false);
        controller.setup();
        LoginTest.submit(login, "ada", "secret");
        Activity directory = screen(login, Directory.class);
        assertNull(directory.getIntent().getStringExtra("tagname"));
        shows(directory, "Stone, Bob");
        assertEquals(List.of("Diaz, Carla", "Teacher", "Lee, Ann", "Professor, Biology", "Stone, Bob", "Registrar"), rows(directory));
    }
}
