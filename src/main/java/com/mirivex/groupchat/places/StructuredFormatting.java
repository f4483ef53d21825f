package com.mirivex.groupchat.places;

/**
 * The "structured_formatting" of a prediction: the place name and the rest of its address.
 */
public class StructuredFormatting {

    private String main_text;
    private String secondary_text;

    public String getMain_text() {
        return main_text;
    }

    public String getSecondary_text() {
        return secondary_text;
    }
}
