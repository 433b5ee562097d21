/*
 * Formats epoch millis in the device's default time zone. A new SimpleDateFormat per call avoids
 * sharing that class, which is not thread-safe, and Locale.US keeps the digits ASCII.
 */
package com.rennotec.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Epoch millis as local date and time text.
 */
public class TimeUtil {

    /**
     * As "yyyy-MM-dd", such as "2026-12-14".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * As "HH:mm", such as "23:05".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }
}
