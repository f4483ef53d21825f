package com.mirivex.groupchat.places;

/**
 * One autocomplete prediction: the place id and the place's main and secondary text.
 */
public class Predictions {

    private String place_id;
    private StructuredFormatting structured_formatting;

    public String getPlace_id() {
        return place_id;
    }

    public StructuredFormatting getStructured_formatting() {
        return structured_formatting;
    }
}
