/* Stand-in for the Google Maps fragment of this name (play-services-maps, needs Google Play services): only the members the app calls. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Shows a MapView placeholder. Its GoogleMap exists from the start and is handed to getMapAsync's
 * callback on the main thread straight away (nothing to load). map() gives a run the map.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(null);

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), map);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.handTo(callback);
    }

    /** For a run: the map this fragment shows. */
    public GoogleMap map() {
        return map;
    }
}
