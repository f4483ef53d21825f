package com.talredex.Mirivex.FaithService;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Call.DirectCallTest;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.FaithService.Activity.DailyReadings;
import com.talredex.Mirivex.FaithService.Activity.DailyReadingsDetails;
import com.talredex.Mirivex.FaithService.Activity.FaithSaint;
import com.talredex.Mirivex.FaithService.Activity.FaithSaintLanding;
import com.talredex.Mirivex.FaithService.Activity.FaithScheduleDetails;
import com.talredex.Mirivex.FaithService.Activity.PrayerDetails;
import com.talredex.Mirivex.FaithService.Activity.SaintDetails;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Faith service (35): quotes and menu, prayers, saints, readings and podcasts, the Bible, mass schedule, contacts, books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FaithServiceTest {
    static final String PAGES = "https://localhost:8443/pages/";
    /** The Bible feed: Genesis with one chapter, Exodus with two. */
    static final String BIBLE = "{\"testaments\":[{\"Title\":\"Old Testament\",\"bookgroups\":[{\"Title\":\"Pentateuch\","
            + "\"books\":[{\"Title\":\"Genesis\",\"chapters\":[{\"Title\":\"1\",\"Link\":\"" + PAGES + "gen1.html\"}]},"
            + "{\"Title\":\"Exodus\",\"chapters\":[{\"Title\":\"1\",\"Link\":\"" + PAGES + "ex1.html\"},{\"Title\":\"2\",\"Link\":\""
            + PAGES + "ex2.html\"}]}]}]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The faith menu opened from the main menu; its sub-module feed has two quotes and a row for each screen. */
    private Activity faith(String... files) throws Exception {
        File data = folder.newFolder();
        for (int i = 0; i < files.length; i += 2) AppHost.write(data, files[i], files[i + 1]);
        AppHost.write(data, "subModuleConfigFeed/35.xml", SubModuleTest.submodules(35,
                row(1, "Love is patient &lt;i&gt;Paul&lt;/i&gt;", "faith_service_quote", "InCode", 35, "", "")
                + row(2, "Be still &lt;i&gt;Psalm 46&lt;/i&gt;", "faith_service_quote", "InCode", 35, "", "")
                + row(3, "Prayers", "faith_service_prayers", "InCode", 35, "", "")
                + row(4, "Saint of the Day", "faith_service_saint", "InCode", 35, "", "")
                + row(5, "Daily Readings", "faith_service_daily_readings", "InCode", 35, "", "")
                + row(6, "The Bible", "faith_service_the_bible", "InCode", 35, "", "")
                + row(7, "Mass Schedule", "faith_service_mass_schedule", "InCode", 35, "", "")
                + row(8, "Campus Ministry", "faith_service_contact_campus_ministries", "InCode", 35, PAGES + "ministry.json", "")
                + row(9, "Books", "faith_service_religiousbooks", "InCode", 35, PAGES + "books.json", "")
                + row(10, "Bulletins", "faith_service_bulletins", "InCode", 35, "", "")
                + row(11, "Write to us", "faith_contact_form", "InCode", 35, "", "")));
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(35, "Faith", 1, 1)));
        server = AppHost.startServer(data);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Faith");
        Activity faith = AppHost.next(menu, 5000);
        shows(faith, "Write to us");
        return faith;
    }

    /** The screen a menu row opens. */
    private static Activity open(Activity from, String row, Class<?> type) {
        tap(from, row);
        Activity screen = AppHost.next(from, 8000);
        assertEquals(type, screen.getClass());
        return screen;
    }

    private static String loaded(Activity screen, int webView) {
        AppHost.idleUntil(() -> false, 200);
        ShadowWebView page = shadowOf((WebView) screen.findViewById(webView));
        return page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data : page.getLastLoadData().data;
    }

    @Test
    public void theQuotesAndAPrayer() throws Exception {
        Activity faith = faith("faithprayer.json", "{\"prayers\":[{\"PrayerId\":1,\"iServGuid\":\"pr1\",\"Title\":\"Morning Offering\","
                + "\"PrayerText\":\"<p>O Jesus, through Mary</p>\",\"Image\":\"\",\"Sort\":1},{\"PrayerId\":2,\"iServGuid\":\"pr2\","
                + "\"Title\":\"Grace\",\"PrayerText\":\"<p>Bless us</p>\",\"Image\":\"\",\"Sort\":2}]}");
        assertEquals(List.of("Prayers", "Saint of the Day", "Daily Readings", "The Bible", "Mass Schedule", "Campus Ministry", "Books",
                "Bulletins", "Write to us"), AppHost.texts(faith.findViewById(R.id.faithservice_landing_listlayout)));
        ViewFlipper quotes = faith.findViewById(R.id.faithservice_quote_quoteflipper);
        assertEquals(List.of("Love is patient Paul "), AppHost.texts(quotes));
        // a swipe to the left shows the next quote
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++)
            quotes.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, actions[i], 400 - 150 * i, 20, 0));
        assertEquals(List.of("Be still Psalm 46 "), AppHost.texts(quotes));
        Activity prayers = open(faith, "Prayers", com.talredex.Mirivex.FaithService.Activity.FaithPrayer.class);
        Activity prayer = open(prayers, "Grace", PrayerDetails.class);
        shows(prayer, "Grace");
        assertTrue(loaded(prayer, R.id.faithservice_prayer_text).contains("Bless us"));
    }

    @Test
    public void theSaintOfTheDayAndTheListOfSaints() throws Exception {
        Activity faith = faith("faithsaint.json", "{\"saints\":[{\"SaintId\":1,\"iServGuid\":\"s1\",\"Title\":\"St. Francis\","
                + "\"Link\":\"\",\"PubDate\":\"2026-10-04 00:00:00\",\"Audio\":\"\",\"TextContent\":\"<p>Of Assisi</p>\"},"
                + "{\"SaintId\":2,\"iServGuid\":\"s2\",\"Title\":\"St. Teresa\",\"Link\":\"\",\"PubDate\":\"2026-10-15 00:00:00\","
                + "\"Audio\":\"\",\"TextContent\":\"<p>Of Avila</p>\"}]}");
        Activity saint = AppHost.next(open(faith, "Saint of the Day", FaithSaintLanding.class), 8000);
        assertEquals(SaintDetails.class, saint.getClass());
        shows(saint, "St. Francis");
        shows(saint, "Sunday, October 04");
        tap(saint, saint.getString(R.string.faithSaintsMore));
        Activity saints = AppHost.next(saint, 5000);
        assertEquals(FaithSaint.class, saints.getClass());
        Activity teresa = open(saints, "St. Teresa", SaintDetails.class);
        shows(teresa, "Thursday, October 15");
        assertTrue(loaded(teresa, R.id.faithservice_saint_text).contains("Of Avila"));
    }

    @Test
    public void aReadingsTextAndAPodcastPlayingInPlace() throws Exception {
        String audio = PAGES + "homily.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 100));
        Activity faith = faith("faithreadings.json", "{\"reading\":[{\"ReadingId\":1,\"iServGuid\":\"r1\",\"Title\":\"First Reading\","
                + "\"PrayerText\":\"<p>For as the rain</p>\",\"PrayerShortText\":\"Is 55:10\",\"Image\":\"\",\"Audio\":\"\"}]}",
                "faithpodcasts.json", "{\"reading\":[{\"ReadingId\":7,\"iServGuid\":\"pc7\",\"Title\":\"Homily\",\"PrayerText\":\"\","
                + "\"Image\":\"\",\"Audio\":\"" + audio + "\",\"PubDate\":\"2026-05-01 08:00:00\"},{\"ReadingId\":8,\"iServGuid\":\"pc8\","
                + "\"Title\":\"Parish news\",\"Audio\":\"" + PAGES + "news.html\",\"PubDate\":\"2026-05-02 08:00:00\"}]}",
                "pages/homily.mp3", "ID3 homily");
        Activity readings = open(faith, "Daily Readings", DailyReadings.class);
        Activity reading = open(readings, "First Reading", DailyReadingsDetails.class);
        assertTrue(loaded(reading, R.id.faithservice_readings_WebView).contains("For as the rain"));

        tap(readings, "Podcasts");
        shows(readings, "Homily");
        View play = readings.findViewById(R.id.faithservice_podcast_play);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(readings, "podcastsView"), "audioPlayer"), "mediaPlayer");
        assertTrue(player.isPlaying());
        readings.findViewById(R.id.faithservice_podcast_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        // a link that is no audio opens in the web view
        ((ListView) readings.findViewById(R.id.common_listview_listView)).getChildAt(1).findViewById(R.id.faithservice_podcast_play).performClick();
        assertEquals(PAGES + "news.html", shadowOf(readings).getNextStartedActivity().getStringExtra("Url"));
    }

    @Test
    public void aChapterOfTheBible() throws Exception {
        Activity bible = open(faith("faithbible.json", BIBLE), "The Bible", com.talredex.Mirivex.FaithService.Activity.FaithBible.class);
        shows(bible, "Love is patient Paul ");
        Spinner books = bible.findViewById(R.id.faithservice_biblepicker_bookSpinner);
        assertTrue(AppHost.idleUntil(() -> books.getCount() > 0, 8000));
        books.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) bible.findViewById(R.id.faithservice_biblepicker_chapterSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        bible.findViewById(R.id.faithservice_biblepicker_submitImage).performClick();
        Activity chapter = AppHost.next(bible, 5000);
        assertEquals(URLWebView.class, chapter.getClass());
        assertEquals(PAGES + "ex2.html", chapter.getIntent().getStringExtra("Url"));
    }

    /** Genesis (one chapter) comes first; Exodus, chosen then, lists its two. */
    @Test
    public void theChapterListHoldsTheChosenBooksChapters() throws Exception {
        Activity bible = open(faith("faithbible.json", BIBLE), "The Bible", com.talredex.Mirivex.FaithService.Activity.FaithBible.class);
        Spinner chapters = bible.findViewById(R.id.faithservice_biblepicker_chapterSpinner);
        assertTrue(AppHost.idleUntil(() -> chapters.getCount() == 1, 8000));
        ((Spinner) bible.findViewById(R.id.faithservice_biblepicker_bookSpinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chapters.getCount());
    }

    @Test
    public void thePlaceOfAMassCalledMailedAndMapped() throws Exception {
        DirectCallTest.telephony(true);
        Activity faith = faith("faithschedule.json", "{\"places\":[{\"PlaceName\":\"St. John Chapel\",\"Street1\":\"604 E Armory\","
                + "\"City\":\"Champaign\",\"State\":\"IL\",\"Zip\":\"61820\",\"Phone\":\"(555) 010-0100\",\"Url\":\"\",\"Email\":\"sj@example.org\","
                + "\"Latitude\":\"40.10\",\"Longitude\":\"-88.23\",\"groups\":[{\"Title\":\"Sunday Mass\",\"grouptimes\":[{\"Days\":\"Sunday\","
                + "\"Times\":\"9:00 AM\",\"Notes\":\"Vigil Sat 5 PM\"}]}]},{\"PlaceName\":\"Newman Hall\",\"groups\":[]}]}");
        Activity places = open(faith, "Mass Schedule", com.talredex.Mirivex.FaithService.Activity.FaithSchedule.class);
        Activity place = open(places, "St. John Chapel", FaithScheduleDetails.class);
        shows(place, "SUNDAY MASS");
        shows(place, "Sunday, Vigil Sat 5 PM");
        shows(place, ", 9:00 AM");
        shows(place, "604 E Armory, Champaign IL 61820");
        tap(place, "(555) 010-0100");
        assertEquals("tel:5550100100", DirectCallTest.dialled(place, 3000));
        tap(place, "sj@example.org");
        Intent mail = shadowOf(place).getNextStartedActivity();
        assertEquals("sj@example.org", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        place.findViewById(R.id.rlAddress).performClick();
        assertEquals("geo:40.10,-88.23?q=St. John Chapel", shadowOf(place).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCampusMinisterAndAReligiousBook() throws Exception {
        Activity faith = faith("pages/ministry.json", "[{\"ContactMinistriId\":\"1\",\"Name\":\"Fr. Joe\",\"Title\":\"Chaplain\","
                + "\"Email\":\"joe@example.org\",\"Phone\":\"555-0102\",\"DialPhone\":\"5550102\",\"Image\":\"\"},{\"ContactMinistriId\":\"2\","
                + "\"Name\":\"Sr. Ann\",\"Title\":\"Director\",\"Email\":\"ann@example.org\",\"Phone\":\"555-0103\",\"DialPhone\":\"5550103\",\"Image\":\"\"}]",
                "pages/books.json", "{\"religiousbooks\":[{\"ReligiousBookId\":1,\"iServGuid\":\"rb1\",\"Title\":\"Catechism\","
                + "\"Text\":\"<p>Part one</p>\",\"Image\":\"\",\"Sort\":1,\"Type\":\"html\"}]}");
        Activity contacts = open(faith, "Campus Ministry", com.talredex.Mirivex.FaithService.Activity.FaithContactList.class);
        Activity ann = open(contacts, "Sr. Ann", FaithScheduleDetails.class);
        shows(ann, "ann@example.org");
        tap(ann, "555-0103");
        assertEquals("tel:5550103", DirectCallTest.dialled(ann, 3000));
        Activity books = open(faith, "Books", com.talredex.Mirivex.FaithService.Activity.ReligiousBooksActivity.class);
        tap(books, "Catechism");
        Intent book = shadowOf(books).getNextStartedActivity();
        assertEquals("<p>Part one</p>", book.getStringExtra("content"));
    }

    @Test
    public void theBulletinsAndTheContactFormRowsOpenTheirScreens() throws Exception {
        Activity faith = faith();
        Intent bulletins = open(faith, "Bulletins", Bulletins.class).getIntent();
        assertEquals(35, bulletins.getIntExtra("ModuleID", 0));
        Activity form = open(faith, "Write to us", ContactFormActivity.class);
        assertEquals(11, form.getIntent().getIntExtra("SubModuleID", 0));
        // its download answers within this test, not in the next one's start
        assertTrue(AppHost.idleUntil(() -> form.findViewById(R.id.common_baseframe_Progress).getVisibility() == View.GONE, 8000));
    }

    /** Without readings there is no Readings tab and the podcasts show on their own (slip #15). */
    @Test
    public void noReadingsShowsThePodcastsAlone() throws Exception {
        Activity faith = faith("faithreadings.json", "{\"reading\":[]}", "faithpodcasts.json", "{\"reading\":[{\"ReadingId\":7,"
                + "\"iServGuid\":\"pc7\",\"Title\":\"Homily\",\"Audio\":\"x.mp3\",\"PubDate\":\"2026-05-01 08:00:00\"}]}");
        Activity readings = open(faith, "Daily Readings", DailyReadings.class);
        shows(readings, "Homily");
        assertFalse(AppHost.texts(readings.getWindow().getDecorView()).contains(readings.getString(R.string.readings)));
    }

    @Test
    public void noPrayersSaysThereIsNoData() throws Exception {
        Activity faith = faith("faithprayer.json", "{\"prayers\":[]}");
        open(faith, "Prayers", com.talredex.Mirivex.FaithService.Activity.FaithPrayer.class);
        assertNotNull(AppHost.dialog(faith.getString(R.string.noDataMessage), 8000));
    }
}
