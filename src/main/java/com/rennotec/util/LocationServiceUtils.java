/*
 * Checks whether device location is switched on, and opens the system location settings screen so
 * the user can turn it on.
 */
package com.rennotec.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationServiceUtils {


    /**
     * Returns true when either the GPS or the network provider is enabled. A null context or an
     * unavailable LocationManager gives false.
     */
    public static boolean isLocationEnabled(Context context) {
        // 定位是否获取
        boolean isGpsEnable = false;
        boolean isNetworkEnable = false;

        if (context != null) {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                isGpsEnable = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnable = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (isGpsEnable || isNetworkEnable) {
                return true;
            }
        }

        return false;
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
        // application context. Without it, starting the settings screen from such a context fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
