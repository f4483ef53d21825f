package com.mirivex.groupchat.mvp.data;

/**
 * A custom field of an event: a label and, on an event, its value. It is sent and read as JSON
 * ([{"label":..,"value":..}]) in the event's custom field data and the group's field labels.
 */
public class EventCustomField {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
