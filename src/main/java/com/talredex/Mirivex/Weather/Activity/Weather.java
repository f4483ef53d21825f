package com.talredex.Mirivex.Weather.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.DownloadTaskItem;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.Weather.Fragment.WeatherFragment;
import com.talredex.Mirivex.Weather.Model.Station;
import com.talredex.Mirivex.Weather.Parser.CurrentWeatherParser;
import com.talredex.Mirivex.Weather.Parser.ForecastWeatherParser;

import java.util.ArrayList;

/**
 * This class is the starting point for the Weather feature
 *
 */
public class Weather extends BaseFrameActivity implements
		OnFeedRetreivedListener {

    /*MARK:Variable Declaration*/
    protected static final String TAG = "Weather";
    /**
     * Both parsers are created once per activity, so parsed data survives onResume and later
     * resumes can skip the download.
     */
    private final ForecastWeatherParser  forecastParser      	= new ForecastWeatherParser();
    private final CurrentWeatherParser   currentWeatherParser   = new CurrentWeatherParser();
    private ViewPager                    weatherPager;
    private DownloadOrRetrieveTask       downloadTask;
    private WeatherPagerAdapter          adapter;
    private int                          totalWeatherCount;
    private int                          callingFromModule;
    private ImageView[]                  dots;
    private LinearLayout                 dotsLayout;
    private LinearLayout.LayoutParams 	 layoutdots;

    private final ViewPager.OnPageChangeListener weatherChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			Log.d(TAG, "current page state " +position);
			resetDots(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	};

    /*MARK:Super Life Cycle*/
    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.weather_weather_galleryview);

        Intent intent = getIntent();
        // The module id defaults to 14 when the extra is missing. It goes into both feed URLs and
        // both cache keys.
        callingFromModule = intent.getIntExtra("ModuleID", 14);

        String name = intent.getStringExtra("Title");
        if (name == null) {
            name = getResources().getString(R.string.Title);
        }
        setActivityTitle(name);

        weatherPager = (ViewPager) findViewById(R.id.weather_main_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.weather_main_DotsLayout);
        layoutdots = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the dot spacing does not scale with screen density.
        layoutdots.setMargins(10, 10, 10, 10);
    }

    /**
     * Highlights the dot at position and greys the rest. This relies on dots holding at least
     * totalWeatherCount entries.
     */
    private void resetDots(int position) {

        for (int i = 0; i < totalWeatherCount; i++) {
            if (i == position) {
                dots[i].setBackgroundResource(R.drawable.slidedot_white);
            } else {
                dots[i].setBackgroundResource(R.drawable.slidedot_gray);
            }
        }
    }

    /**
     * Called when the activity will start interacting with the user. At this point your activity is the top of the activity stack, with user input going to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Once both parsers hold data, this only rebuilds the pager and does
        // not download again.
        retreiveFeed();
    }

    /**
     * Rebuilds the pager and the page indicator from the parsed stations. It does nothing when
     * there are no stations.
     */
    private void setList() {

        if(currentWeatherParser.getParsedData().isEmpty()) {
            return;
        }


        adapter = new WeatherPagerAdapter(getSupportFragmentManager(), currentWeatherParser, forecastParser);
        totalWeatherCount = currentWeatherParser.getParsedData().size();

        weatherPager.setAdapter(adapter);
        weatherPager.setOnPageChangeListener(weatherChangeListener);

        // Dots are only drawn when there is more than one station. With three stations, dot 0
        // starts white and dots 1 and 2 start grey.
        if(totalWeatherCount > 1) {

            dots = new ImageView[totalWeatherCount];
            // Drop dots left over from an earlier call
            dotsLayout.removeAllViews();

            for (int i = 0; i < totalWeatherCount; i++) {
                dots[i] = new ImageView(this);
                if (i == 0) {
                    dots[i].setBackgroundResource(R.drawable.slidedot_white);
                } else {
                    dots[i].setBackgroundResource(R.drawable.slidedot_gray);
                }

                dotsLayout.addView(dots[i], layoutdots);
            }
        } else {

            dotsLayout.setVisibility(View.GONE);
        }
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        // A download is needed when the forecast or the current data is missing or empty.
        // Otherwise cached results are reported straight away as success.
        if (forecastParser.getParsedData() == null
				|| forecastParser.getParsedData().size() == 0
				|| currentWeatherParser.getParsedData() == null
				|| currentWeatherParser.getParsedData().isEmpty()) {

			final ArrayList paramsList = new ArrayList<>();
            paramsList.add(new BasicNameValuePair("mid", Integer.toString(this.callingFromModule)));

            final String weatherCurrentUrl = Utils.buildFeedUrl(this, R.string.weatherCurrentFeed, paramsList);
            final String weatherForeCastUrl = Utils.buildFeedUrl(this, R.string.weatherForecastFeed, paramsList);

			// Keys include the module id so each module keeps its own cached current and forecast
			// feeds.
			final DownloadTaskItem current = new DownloadTaskItem(this,
					"WeatherCurrent_" + callingFromModule,
					null, weatherCurrentUrl, currentWeatherParser, true);

			final DownloadTaskItem forecast = new DownloadTaskItem(
					this, "WeatherForecast_" + callingFromModule,
					null, weatherForeCastUrl, forecastParser, true);

			final ArrayList<DownloadTaskItem> taskList = new ArrayList<>();
			taskList.add(current);
			taskList.add(forecast);

			downloadTask = new DownloadOrRetrieveTask(taskList, this);
			downloadTask.execute();
		} else {
			// Calls the callback directly with 200 so cached data goes through the same display
			// path as a finished download.
			onFeedRetrevied(200);
		}
	}


    /**
     * This Method will get call after Feed is downloaded or retrieved and parsed. response parameter received the error code of the parser class.
     *
     * @param response
     * the error code of the parsed feed.
	 */
    @Override
    public void onFeedRetrevied(int response) {
		// Any code other than 200 shows dialog 1. A 200 with either list empty shows dialog 0
		// instead.
		if (response == 200) {
			if (currentWeatherParser.getParsedData() == null
					|| currentWeatherParser.getParsedData().isEmpty()
					|| forecastParser.getParsedData() == null
					|| forecastParser.getParsedData().isEmpty()) {
                progressBar.setVisibility(View.INVISIBLE);
				// No dialog is shown once the activity is finishing, because its window may
				// already be gone.
				if (!isFinishing()) {
					showDialog(0);
				}
			} else {
                setList();
                progressBar.setVisibility(View.INVISIBLE);
			}
		} else {
            progressBar.setVisibility(View.INVISIBLE);
			if (!isFinishing()) {
				showDialog(1);
			}
		}
	}

    /**
     * This method will get called if no data dialog's ok button is pressed.
     */
    @Override
    protected void onNoDataDialogOKClicked() {
        // Retrying runs the same check as onResume, so it only downloads again if the data is
        // still incomplete.
        retreiveFeed();
    }

    /**
     * A pager adapter for fragments
     *
     */
	public static class WeatherPagerAdapter extends FragmentPagerAdapter {
        private CurrentWeatherParser weatherparser;
        private ForecastWeatherParser forecastparser;

        public WeatherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public WeatherPagerAdapter(FragmentManager fm, 
        		CurrentWeatherParser parser, 
        		ForecastWeatherParser forecastParser) {
            super(fm);
            this.weatherparser = parser;
            this.forecastparser = forecastParser;
        }

        @Override
        public int getCount() {
            // One page per station in the current-weather parser.
            return weatherparser.getParsedData().size();
        }

        @Override
        public Fragment getItem(int position) {

            // Station at position is paired with the forecast list at the same position. Both
            // parsers must list stations in the same order, and the forecast must have at least as
            // many entries.
            return WeatherFragment.newInstance(
            		weatherparser.getParsedData().get(position), 
            		(ArrayList) forecastparser.getParsedData().get(position));
        }
    }

}
