package com.mirivex.groupchat.mvp;

import android.content.Context;
import android.content.SharedPreferences;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

/**
 * The group chat's key-value store (user id, names, flags, counters, server timestamps), kept in
 * its own SharedPreferences file. Reads without a default return null, false or 0.
 */
public class DataManager {

    private static final String PREFS_NAME = "groupchat_prefs";
    private static DataManager instance;

    private final SharedPreferences prefs;

    private DataManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager(ApplicationController.getContext());
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
