package com.mirivex.groupchat.places;

/**
 * Reply of the Google Places details request: {"status":.., "result":{..}}.
 */
public class PlaceDetailsData {

    private String status;
    private PlaceDetailResult result;

    public String getStatus() {
        return status;
    }

    public PlaceDetailResult getResult() {
        return result;
    }
}
