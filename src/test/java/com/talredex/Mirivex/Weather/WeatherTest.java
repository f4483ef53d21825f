package com.talredex.Mirivex.Weather;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Weather (14): each station's current conditions, its forecast by day, and the pages swiped with their dots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WeatherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        ApplicationController.isCelsius = false;
    }

    public static String station(String city, String temperature) {
        return "<STATION City=\"" + city + "\"><TEMPERATURE>" + temperature + "</TEMPERATURE><RELATIVEHUMIDITY>40</RELATIVEHUMIDITY>"
                + "<DEWPOINT>45</DEWPOINT><WINDSPEED>5</WINDSPEED><SKYIMAGE>70</SKYIMAGE><Image1x>http://localhost:8089/pages/70.png"
                + "</Image1x><HEATINDEX>74</HEATINDEX><WINDCHILL></WINDCHILL></STATION>";
    }

    /** One day of a station's forecast: date yyyyMMdd, high and low in °F and °C, precipitation ("*" for none known). */
    public static String day(int n, String date, String dow, String highF, String lowF, String highC, String lowC, String pop) {
        String d = "DAY" + n + "_";
        return "<" + d + "FCST_VALID_DAY>" + date + "</" + d + "FCST_VALID_DAY><" + d + "DOW>" + dow + "</" + d + "DOW><" + d
                + "HITMPF>" + highF + "</" + d + "HITMPF><" + d + "LOTMPF>" + lowF + "</" + d + "LOTMPF><" + d + "HITMPC>" + highC
                + "</" + d + "HITMPC><" + d + "LOTMPC>" + lowC + "</" + d + "LOTMPC><" + d + "POP>" + pop + "</" + d + "POP><" + d
                + "SKY24>70</" + d + "SKY24><" + d + "Image1x>http://localhost:8089/pages/70.png</" + d + "Image1x>";
    }

    /** The module's two feeds: the stations, and one FORECAST (a string of days) per station in the same order. */
    public static void weather(File data, int mid, String stations, String... forecasts) throws Exception {
        AppHost.write(data, "weatherCurrentFeed/" + mid + ".xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><STATIONS>" + stations + "</STATIONS>");
        StringBuilder all = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><WEATHER>");
        for (String forecast : forecasts) all.append("<FORECAST>").append(forecast).append("</FORECAST>");
        AppHost.write(data, "weatherForecastFeed/" + mid + ".xml", all.append("</WEATHER>").toString());
    }

    private File data() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        return data;
    }

    @Test
    public void theMenuOpensTheStationsConditionsAndItsForecastInCelsiusWhenTheConfigSaysSo() throws Exception {
        File data = data();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("<ISCELSIUS>1</ISCELSIUS>", LauncherTest.module(14, "Weather", 1, 1)));
        weather(data, 14, station("Springfield", "72"), day(1, "20250315", "Saturday", "75", "55", "24", "13", "20")
                + day(2, "20250316", "Sunday", "68", "50", "20", "10", "*"));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Weather");
        Activity weather = AppHost.next(menu, 5000);

        shows(weather, "Sunday");
        List<String> texts = AppHost.texts(weather.findViewById(R.id.weather_main_pager));
        assertEquals(List.of("Springfield", "72°", "Humidity: 40%", "Dew point: 45°", "Wind: 5 mph", "Heat index: 74°",
                "Saturday", "Mar 15", "20%", "13°", "24°", "Sunday", "Mar 16", "NA", "10°", "20°"), texts);
        // one station: no page dots
        assertEquals(View.GONE, weather.findViewById(R.id.weather_main_DotsLayout).getVisibility());
    }

    @Test
    public void swipingMovesToTheNextStationAndItsDot() throws Exception {
        File data = data();
        weather(data, 14, station("North Campus", "72") + station("South Campus", "64"),
                day(1, "20250315", "Saturday", "75", "55", "24", "13", "20"), day(1, "20251201", "Monday", "41", "30", "5", "-1", "60"));
        Activity weather = open(14, "Weather");
        shows(weather, "North Campus");
        ViewPager pager = weather.findViewById(R.id.weather_main_pager);
        ViewGroup dots = weather.findViewById(R.id.weather_main_DotsLayout);
        assertEquals(List.of(R.drawable.slidedot_white, R.drawable.slidedot_gray), dots(dots));
        assertTrue(page(pager).contains("North Campus"));

        pager.setCurrentItem(1, false); // (as a swipe ends)
        AppHost.idleUntil(() -> page(pager).contains("South Campus"), 5000);
        assertEquals(List.of("South Campus", "64°", "Humidity: 40%", "Dew point: 45°", "Wind: 5 mph", "Heat index: 74°",
                "Monday", "Dec 01", "60%", "30°", "41°"), page(pager));
        assertEquals(List.of(R.drawable.slidedot_gray, R.drawable.slidedot_white), dots(dots));
    }

    @Test
    public void stationsWithoutForecastSayNoDataUntilARetryFindsIt() throws Exception {
        File data = data();
        weather(data, 14, station("Springfield", "72"));
        Activity weather = open(14, "Weather");
        Dialog dialog = AppHost.dialog(weather.getString(R.string.noDataMessage), 8000);
        assertNotNull("no dialog", dialog);
        ViewPager pager = weather.findViewById(R.id.weather_main_pager);
        assertEquals(0, pager.getChildCount());

        // Retry once the forecast is there: the station shows, once.
        weather(data, 14, station("Springfield", "72"), day(1, "20250315", "Saturday", "75", "55", "24", "13", "20"));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows(weather, "Saturday");
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void noStationsSayNoDataUntilARetryFindsThem() throws Exception {
        File data = data();
        weather(data, 14, "", day(1, "20250315", "Saturday", "75", "55", "24", "13", "20"));
        Activity weather = open(14, "Weather");
        Dialog dialog = AppHost.dialog(weather.getString(R.string.noDataMessage), 8000);
        assertNotNull("no dialog", dialog);

        // Retry once the station is there, its forecast now from Sunday: the station shows with it.
        weather(data, 14, station("Springfield", "72"), day(1, "20250316", "Sunday", "68", "50", "20", "10", "*"));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows(weather, "Springfield");
        shows(weather, "Sunday");
        assertEquals(1, ((ViewPager) weather.findViewById(R.id.weather_main_pager)).getAdapter().getCount());
    }

    /** The texts of the page the pager shows now. */
    private static List<String> page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return AppHost.texts(pager.getChildAt(i));
        return List.of();
    }

    private static List<Integer> dots(ViewGroup dots) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++)
            ids.add(shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        return ids;
    }
}
