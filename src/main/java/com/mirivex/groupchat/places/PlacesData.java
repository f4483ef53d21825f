package com.mirivex.groupchat.places;

import java.util.List;

/**
 * Reply of the Google Places autocomplete request: {"status":.., "predictions":[..]}.
 */
public class PlacesData {

    private String status;
    private List<Predictions> predictions;

    public String getStatus() {
        return status;
    }

    public List<Predictions> getPredictions() {
        return predictions;
    }
}
