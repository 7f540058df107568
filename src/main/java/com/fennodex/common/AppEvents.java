/*
 * Keeps per-name integer counters and boolean flags in one private preferences file. Counters and
 * flags share the same keys, so a name should be used for one kind only.
 */
package com.fennodex.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app events and keeps named flags, such as the rate banner's "main_rated".
 */
public class AppEvents {
    static final String PREFS_NAME = "com.fennodex.common.events";

    private final SharedPreferences prefs;

    public AppEvents(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void trackEvent(String name) {
        // A name never tracked reads as 0, so its first event stores 1.
        prefs.edit().putInt(name, prefs.getInt(name, 0) + 1).apply();
    }

    public boolean getFlag(String name) {
        return prefs.getBoolean(name, false);
    }

    public void putBoolean(String name, boolean value) {
        prefs.edit().putBoolean(name, value).apply();
    }
}
