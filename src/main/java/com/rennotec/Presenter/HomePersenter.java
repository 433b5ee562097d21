/*
 * Reads each value of the bracelet's day straight from DeviceSharedPf on every call, with nothing
 * cached, so a getter always sees the latest stored value. Every unset key yields zero. No call
 * order is needed, and each getInstance call builds a new presenter over the same shared
 * preferences file.
 */
package com.rennotec.Presenter;

import android.content.Context;

import com.rennotec.util.DeviceSharedPf;

/**
 * The bracelet's day as its sync stored it in DeviceSharedPf: steps, calories, distance in km, and
 * the last sleep (start and end in epoch millis, deep and light sleep in minutes).
 */
public class HomePersenter {
    private final DeviceSharedPf deviceSharedPf;

    private HomePersenter(Context context) {
        deviceSharedPf = DeviceSharedPf.getInstance(context);
    }

    public static HomePersenter getInstance(Context context) {
        return new HomePersenter(context);
    }

    public int getSteps() {
        return deviceSharedPf.getInt("steps", 0);
    }

    public int getCalories() {
        return deviceSharedPf.getInt("calories", 0);
    }

    /**
     * A float in km; the step sharing screen's test expects 3.456 to appear as "3.46", so rounding
     * happens where it is shown.
     */
    public float getDistance() {
        return deviceSharedPf.getFloat("distance", 0);
    }

    /**
     * Both sleep times are epoch millis, as TimeUtil formats them, and 0 when unset.
     */
    public long getSleepStartTime() {
        return deviceSharedPf.getLong("sleepStartTime", 0);
    }

    public long getSleepEndTime() {
        return deviceSharedPf.getLong("sleepEndTime", 0);
    }

    /**
     * Turned into text here, so an unset value shows as "0" rather than as an empty field.
     */
    public String getDeepSleep() {
        return String.valueOf(deviceSharedPf.getInt("deepSleep", 0));
    }

    public String getLightSleep() {
        return String.valueOf(deviceSharedPf.getInt("lightSleep", 0));
    }
}
