/*
 * Copies the stored heart rate from DeviceSharedPf into a field, so loadData must run before
 * getHeartRate, which otherwise returns 0.
 */
package com.rennotec.Presenter;

import android.content.Context;

import com.rennotec.util.DeviceSharedPf;

/**
 * The latest heart rate that the bracelet's sync stored in DeviceSharedPf.
 */
public class HeartRatePersenter {
    private final DeviceSharedPf deviceSharedPf;
    private int heartRate;

    private HeartRatePersenter(Context context) {
        deviceSharedPf = DeviceSharedPf.getInstance(context);
    }

    public static HeartRatePersenter getInstance(Context context) {
        return new HeartRatePersenter(context);
    }

    /**
     * Takes a one-time snapshot: later writes to the preferences are seen only after another call,
     * and an unset key gives 0.
     */
    public void loadData() {
        heartRate = deviceSharedPf.getInt("heartRate", 0);
    }

    public int getHeartRate() {
        return heartRate;
    }
}
