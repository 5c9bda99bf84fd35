/*
 * Holds one SharedPreferences file, named after the package and private to the app, behind a
 * process-wide instance made on first use that reads and writes boolean flags by key.
 */
package com.pelsalio.airteltv.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the app's SharedPreferences, where the app keeps its boolean flags.
 */
public class SharedPrefHelper {
    private static SharedPrefHelper instance;
    private final SharedPreferences preferences;

    private SharedPrefHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the instance never holds on to whichever activity
            // or service asked first.
            instance = new SharedPrefHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setFlag(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // isFlagEnabled call right after already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isFlagEnabled(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
