package com.mirivex.groupchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the given latitude and longitude with android.location.Geocoder and sends the
 * address back to the caller's ResultReceiver under "androidx.multidex.RESULT_DATA_KEY", always
 * with result code 0. "Service not available" means the geocoder could not be reached, and
 * "Address not found." that it knows no address for the point.
 */
public class AddressIntentService extends IntentService {

    private static final String TAG = "AddressIntentService";
    public static final String RECEIVER = "androidx.multidex.RECEIVER";
    public static final String RESULT_DATA_KEY = "androidx.multidex.RESULT_DATA_KEY";
    public static final String LATITUDE_DATA_EXTRA = "androidx.multidex.LATITUDE_DATA_EXTRA";
    public static final String LONGITUDE_DATA_EXTRA = "androidx.multidex.LONGITUDE_DATA_EXTRA";
    public static final int SUCCESS_RESULT = 0;

    public AddressIntentService() {
        super("AddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        if (receiver == null) {
            Log.w(TAG, "No receiver, nothing to report to.");
            return;
        }
        double latitude = intent.getDoubleExtra(LATITUDE_DATA_EXTRA, 0);
        double longitude = intent.getDoubleExtra(LONGITUDE_DATA_EXTRA, 0);

        String message;
        List<Address> addresses = null;
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Geocoder failed for " + latitude + "," + longitude, e);
            deliverResult(receiver, "Service not available");
            return;
        }

        if (addresses == null || addresses.isEmpty()) {
            message = "Address not found.";
        } else {
            Address address = addresses.get(0);
            List<String> lines = new ArrayList<>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (!TextUtils.isEmpty(address.getAddressLine(i)))
                    lines.add(address.getAddressLine(i));
            }
            message = lines.isEmpty() ? "Address not found." : TextUtils.join(", ", lines);
        }
        deliverResult(receiver, message);
    }

    private void deliverResult(ResultReceiver receiver, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        receiver.send(SUCCESS_RESULT, bundle);
    }
}
