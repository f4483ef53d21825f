package com.mirivex.groupchat.exceptions;

/**
 * Reported when a request succeeded but left nothing to show.
 */
public class DataNotFoundException extends Exception {

    public DataNotFoundException(String message) {
        super(message);
    }
}
