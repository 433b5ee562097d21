/*
 * Wraps the private preferences file "DeviceSharedPf" for reading only. The tests write this same
 * file directly through Context, so the file name and key names here must match theirs.
 */
package com.rennotec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bracelet's settings (such as "warmRingUri" and "warmTime") and the data that its sync
 * stores.
 */
public class DeviceSharedPf {
    private final SharedPreferences preferences;

    private DeviceSharedPf(Context context) {
        preferences = context.getSharedPreferences("DeviceSharedPf", Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one SharedPreferences per file, so every instance reads and writes the same one.
     */
    public static DeviceSharedPf getInstance(Context context) {
        return new DeviceSharedPf(context.getApplicationContext());
    }

    /**
     * Null when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * The typed getters throw ClassCastException when a key holds another type, such as an int
     * read from a value stored as a float.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }
}
