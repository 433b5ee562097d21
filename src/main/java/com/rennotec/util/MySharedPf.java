/*
 * Gives read-only access to the user's private preferences file "MySharedPf", kept apart from the
 * bracelet's file. Only strings can be read.
 */
package com.rennotec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, such as "headimage" (the avatar's image path or uri) and "nickname".
 */
public class MySharedPf {
    private final SharedPreferences preferences;

    private MySharedPf(Context context) {
        // MODE_PRIVATE makes the file readable by this app only.
        preferences = context.getSharedPreferences("MySharedPf", Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one SharedPreferences per file, so every instance reads and writes the same one.
     */
    public static MySharedPf getInstance(Context context) {
        return new MySharedPf(context.getApplicationContext());
    }

    /**
     * Null when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
