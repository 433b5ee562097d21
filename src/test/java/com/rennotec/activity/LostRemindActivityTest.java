/*
 * Robolectric tests of the lost-bracelet alarm. Each test seeds a playable ring, builds
 * LostRemindActivity, and checks the static mediaPlayer, the vibrator's shadow, the latest alert
 * dialog and the latest wake lock. mediaPlayer is a static field, so each test ends by walking its
 * activity through destroy, which releases the player.
 */
package com.rennotec.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LostRemindActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The test reads the activity's vibration through this service's shadow.
     */
    private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    /**
     * Registers 3000 ms of media for the uri so ShadowMediaPlayer has something it can prepare and
     * play; the returned source is what the player must end up with.
     */
    private DataSource playable(String uri) {
        DataSource source = DataSource.toDataSource(context, Uri.parse(uri));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        return source;
    }

    /**
     * Points the system default ringtone at a playable uri, for tests that save no warmRingUri.
     */
    private DataSource defaultRingtone() {
        Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE,
                "content://media/internal/audio/media/1");
        return playable("content://media/internal/audio/media/1");
    }

    /**
     * setup runs create, start, post-create, resume and visible, so the alarm is fully shown when
     * this returns.
     */
    private ActivityController<LostRemindActivity> start() {
        return Robolectric.buildActivity(LostRemindActivity.class,
                new Intent(context, LostRemindActivity.class)).setup();
    }

    /**
     * Runs the rest of the lifecycle so onDestroy releases the static player and stops vibration.
     */
    private void destroy(ActivityController<LostRemindActivity> controller) {
        controller.pause().stop().destroy();
    }

    @Test
    public void alarmLoopsTheSavedRingVibratesShowsTheDialogAndHoldsTheWakeLockWhileResumed() {
        // The saved ring is the only playable source registered here, so the player can only match
        // it by reading warmRingUri.
        DataSource ring = playable("content://media/external/audio/media/7");
        context.getSharedPreferences("DeviceSharedPf", Context.MODE_PRIVATE).edit()
                .putString("warmRingUri", "content://media/external/audio/media/7").apply();

        ActivityController<LostRemindActivity> controller = start();

        // shadowOf on the static player reports which source it was given.
        assertEquals(ring, shadowOf(LostRemindActivity.mediaPlayer).getDataSource());
        assertTrue(LostRemindActivity.mediaPlayer.isPlaying());
        assertTrue(LostRemindActivity.mediaPlayer.isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern is 500 ms off, 1000 on, 500 off, 1000 on, and repeat 0 restarts it from
        // index 0, so vibration lasts until it is cancelled.
        assertArrayEquals(new long[]{500, 1000, 500, 1000}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("丢失提示!!!", shadowOf(dialog).getTitle().toString());
        assertEquals("手环已超出丢失范围!!!", shadowOf(dialog).getMessage().toString());
        assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The wake lock is held only while the activity is resumed: pause must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.stop().destroy();
    }

    @Test
    public void withoutASavedRingTheDefaultRingtoneRings() {
        DataSource ringtone = defaultRingtone();

        ActivityController<LostRemindActivity> controller = start();

        assertEquals(ringtone, shadowOf(LostRemindActivity.mediaPlayer).getDataSource());
        assertTrue(LostRemindActivity.mediaPlayer.isPlaying());
        destroy(controller);
    }

    @Test
    public void closeStopsRingAndVibrationAndLeavesNothingPending() {
        defaultRingtone();
        ActivityController<LostRemindActivity> controller = start();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        // Runs whatever the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LostRemindActivity.mediaPlayer.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(controller.get().isFinishing());
        destroy(controller);
        // With no remindCode message left on timerHandler, the time-out can't fire after the
        // activity is gone.
        assertFalse(controller.get().timerHandler.hasMessages(controller.get().remindCode));
    }

    @Test
    public void alarmStopsByItselfAfterTheSavedWarmTime() {
        defaultRingtone();
        // warmTime 4 ends the alarm after 4000 ms, which the checks at 3900 ms and at 3900 + 100
        // ms bracket.
        context.getSharedPreferences("DeviceSharedPf", Context.MODE_PRIVATE).edit()
                .putInt("warmTime", 4).apply();
        ActivityController<LostRemindActivity> controller = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back leaves the dialog up, so the time-out still ends the alarm.
        dialog.onBackPressed();

        // idleFor moves the main looper's clock forward and runs the delayed messages that come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(dialog.isShowing());
        assertTrue(LostRemindActivity.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertFalse(dialog.isShowing());
        assertFalse(LostRemindActivity.mediaPlayer.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(controller.get().isFinishing());
        destroy(controller);
    }

    @Test
    public void aSecondAlarmClosesItselfAndLeavingWithoutCloseStillStopsTheFirst() {
        defaultRingtone();
        ActivityController<LostRemindActivity> first = start();
        MediaPlayer ring = LostRemindActivity.mediaPlayer;

        // While an alarm is ringing, a second start finishes at once and must leave the shared
        // player and vibration to the first.
        ActivityController<LostRemindActivity> second = start();
        assertTrue(second.get().isFinishing());
        destroy(second);
        assertSame(ring, LostRemindActivity.mediaPlayer);
        assertTrue(ring.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        // Destroying the first without pressing close still stops the vibration and sets the
        // static player to null.
        destroy(first);
        assertNull(LostRemindActivity.mediaPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
