/*
 * A Robolectric harness that seeds both preference files, a default ringtone and its media info,
 * then builds the activity named by the screen property and renders whichever window is on top
 * into a PNG. The seeding comes first, so the values a screen reads while it is set up are already
 * stored. Native graphics mode makes draw produce real pixels.
 */
package com.rennotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part, for a try: starts the screen that -Dscreen names (StepShareActivity,
 * SleepShareActivity, HeartRateShareActivity or LostRemindActivity) by intent and writes a PNG of
 * what it shows, for the alarm its dialog, under target/. Not a test: run it as
 * mvn test -Dtest=Start -Dscreen=StepShareActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What the user's settings and the bracelet's sync would have stored.
        context.getSharedPreferences("MySharedPf", Context.MODE_PRIVATE).edit()
                .putString("nickname", "小明").apply();
        // apply updates the in-memory copy at once, so reads in this process see the values before
        // the disk write ends; the sleep spans the eight hours up to now, as 8 * 3600_000 ms.
        context.getSharedPreferences("DeviceSharedPf", Context.MODE_PRIVATE).edit()
                .putInt("steps", 8642).putInt("calories", 312).putFloat("distance", 6.175f)
                .putLong("sleepStartTime", System.currentTimeMillis() - 8 * 3600_000L)
                .putLong("sleepEndTime", System.currentTimeMillis())
                .putInt("deepSleep", 185).putInt("lightSleep", 265).putInt("heartRate", 72).apply();
        // The system's default ringtone, which the lost alarm rings.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        // Robolectric has no system ringtone, so RINGTONE is set by hand for the alarm screen's
        // default ring.
        Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE,
                ringtone.toString());
        // ShadowMediaPlayer needs media info for a source before it can prepare it; 3000 is the
        // duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, ringtone),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Without -Dscreen the step sharing screen is drawn.
        String screen = System.getProperty("screen", "StepShareActivity");
        // An unknown name throws ClassNotFoundException and a class that is not an activity throws
        // ClassCastException, which ends the run.
        Class<? extends Activity> activityClass =
                Class.forName("com.rennotec.activity." + screen).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass,
                new Intent(context, activityClass)).setup().get();
        // Idling the main looper runs posted work, such as a dialog shown after setup, before the
        // capture.
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog shown in this run wins, so the alarm's dialog is drawn instead of the
        // activity behind it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already have been
        // laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create it.
        File file = new File("target", screen + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
