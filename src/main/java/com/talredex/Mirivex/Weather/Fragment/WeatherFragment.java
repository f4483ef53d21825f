package com.talredex.Mirivex.Weather.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Weather.Adapter.ForeCastAdapter;
import com.talredex.Mirivex.Weather.Model.DayForecast;
import com.talredex.Mirivex.Weather.Model.Station;

import java.util.ArrayList;

/**
 * One page of the Weather pager: the current conditions of one station (city, temperature, sky
 * icon, humidity, dew point, wind, heat index, wind chill) above its daily forecast list.
 */
public class WeatherFragment extends Fragment {

    private static final String DEGREES = "\u00B0";
    private static final String ARG_STATION = "station";
    private static final String ARG_FORECAST = "forecast";

    public static WeatherFragment newInstance(Station station, ArrayList<DayForecast> forecast) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STATION, station);
        args.putParcelableArrayList(ARG_FORECAST, forecast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment, container, false);
        Station station = getArguments().getParcelable(ARG_STATION);
        ArrayList<DayForecast> forecast = getArguments().getParcelableArrayList(ARG_FORECAST);

        ((TextView) view.findViewById(R.id.weather_fragment_city)).setText(station.getCity());
        ((TextView) view.findViewById(R.id.weather_fragment_temperature)).setText(station.getTemperature() + DEGREES);
        setValue(view, R.id.weather_fragment_humidity, "Humidity", station.getRelativeHumidity(), "%");
        setValue(view, R.id.weather_fragment_dewpoint, "Dew point", station.getDewpoint(), DEGREES);
        setValue(view, R.id.weather_fragment_windspeed, "Wind", station.getWindSpeed(), " mph");
        setValue(view, R.id.weather_fragment_heatindex, "Heat index", station.getHeatIndex(), DEGREES);
        setValue(view, R.id.weather_fragment_windchill, "Wind chill", station.getWindChill(), DEGREES);

        ImageView skyIcon = (ImageView) view.findViewById(R.id.weather_fragment_skyimage);
        if (!TextUtils.isEmpty(station.getImage1x()))
            Glide.with(getActivity()).load(station.getImage1x()).into(skyIcon);

        ListView list = (ListView) view.findViewById(R.id.weather_fragment_list);
        if (forecast != null)
            list.setAdapter(new ForeCastAdapter(getActivity(), R.layout.weather_forecast_row, forecast));
        return view;
    }

    private static void setValue(View view, int id, String label, String value, String unit) {
        TextView textView = (TextView) view.findViewById(id);
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(label + ": " + value + unit);
        }
    }
}
