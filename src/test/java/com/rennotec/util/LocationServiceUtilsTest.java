/*
 * Checks LocationServiceUtils against a shadow LocationManager whose GPS and network providers are
 * switched per case, and checks the intent it starts for the system location settings.
 */
package com.rennotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceUtilsTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Sets both providers every time, so no state from an earlier case affects the next one.
     */
    private void providers(boolean gps, boolean network) {
        LocationManager locationManager =
                (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    @Test
    public void locationIsOnWhenGpsOrNetworkIsOn() {
        providers(true, false);
        assertTrue(LocationServiceUtils.isLocationEnabled(application));
        providers(false, true);
        assertTrue(LocationServiceUtils.isLocationEnabled(application));
        // Both off means location is off, and a null context gives false rather than throwing.
        providers(false, false);
        assertFalse(LocationServiceUtils.isLocationEnabled(application));
        assertFalse(LocationServiceUtils.isLocationEnabled(null));
    }

    @Test
    public void openLocationSettingsStartsTheSystemsScreenFromTheApplication() {
        LocationServiceUtils.openLocationSettings(application);

        // getNextStartedActivity returns the intent the application started;
        // FLAG_ACTIVITY_NEW_TASK is needed because an application context has no task of its own
        // to start into.
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
