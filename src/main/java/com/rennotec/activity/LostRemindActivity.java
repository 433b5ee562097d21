/*
 * Raises a loss alarm for the band: on creation it reads the ringtone and duration saved in the
 * device settings, then starts a looping ringtone, a repeating vibration and a dialog that cannot
 * be cancelled, shown even over the lock screen. A delayed message ends the alarm after the saved
 * duration unless the dialog's close button ends it first; either way the sound and vibration stop
 * and the screen finishes. The static player marks an alarm as active, so a second launch while
 * one is ringing finishes at once. A wake lock is held from onResume until onPause.
 */
package com.rennotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.rennotec.R;
import com.rennotec.util.DeviceSharedPf;

/**
 * 丢失提醒页面
 */

public class LostRemindActivity extends Activity {



    /**
     * Static, so one player is shared by every instance of this screen: while it is set an alarm is
     * showing, and a new screen closes itself. The ringing screen's onDestroy releases it and
     * clears the field so the next alarm builds a new one.
     */
    static MediaPlayer mediaPlayer;
    /**
     * Stays null in a screen that closed itself right away. onDestroy relies on this to tell that
     * screen apart from the one that is ringing.
     */
    Dialog alertDialog;
    Vibrator vibrator;
    //从设置界面保存的提醒时长
    long warmTimeMillis ;
    /**
     * Ringtone Uri saved in settings; when it is null, playRingtone falls back to the system
     * default ringtone.
     */
    String ringUri;
//用于唤醒cpu
    PowerManager.WakeLock wakeLock;
    //提醒时长到达后停止提醒
    final int remindCode = 1;
    /**
     * Handles the single delayed message. It acts only while the dialog is still showing, so after
     * the close button has dismissed it the message does nothing.
     */
    Handler timerHandler = new Handler(){
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == remindCode) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        vibrator.cancel();
                        finish();
                    }
                }
            }
        };
    };




    /**
     * Plays the saved Uri, or the default ringtone, on the music stream with looping, so it rings
     * until stopped. A failure in setDataSource or prepare is only printed, and the alarm then
     * goes on with vibration and the dialog alone.
     */
    private void playRingtone() {
        Uri alertUri = ringUri == null ? RingtoneManager.getActualDefaultRingtoneUri(
                getApplicationContext(), RingtoneManager.TYPE_RINGTONE) : Uri.parse(ringUri);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(getApplicationContext(), alertUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            // prepare is synchronous, so start runs only once the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startVibration() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Timings in ms: wait 500, vibrate 1000, wait 500, vibrate 1000. Repeat index 0 loops the
        // whole pattern until cancel is called.
        long[] pattern = {500, 1000, 500, 1000};
        vibrator.vibrate(pattern, 0);
    }

    private void showLostDialog() {
        // Because the dialog cannot be cancelled, Back and outside touches leave it up; only its
        // button or the timer closes it.
        alertDialog = new AlertDialog.Builder(this).setTitle("丢失提示!!!")
                .setMessage("手环已超出丢失范围!!!").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mediaPlayer.stop();
                        vibrator.cancel();
                        finish();
                    }
                }).setCancelable(false).create();
        alertDialog.show();
    }

    @SuppressLint("Wakelock")
    private void acquireWakeLock() {
        // The null guard keeps repeated onResume calls from creating and acquiring more than one
        // lock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and the dim screen
            // lock keeps it on while held.
            wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK
                    |PowerManager.ACQUIRE_CAUSES_WAKEUP)
                    , getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            // Clearing the field lets the next onResume create and acquire a new lock.
            wakeLock = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags are OR'd into the window attributes before any content is shown. They let
        // the alarm appear over the lock screen, turn the screen on and dismiss the keyguard.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        setTheme(R.style.StandOutSwitchTheme);
            /*
             * 获取时间和铃声
             */
        ringUri = DeviceSharedPf
                .getInstance(getApplicationContext()).getString("warmRingUri");
        // The stored value is in seconds with a default of 15; multiplying by 1000 gives ms, so 15
        // becomes 15000.
        warmTimeMillis = DeviceSharedPf
                .getInstance(getApplicationContext()).getInt("warmTime",15) * 1000;


        //如果当前已经在提醒了 关闭页面
        if(mediaPlayer != null){
            finish();
            return;
        }
        //send remindCode after delay
        timerHandler.sendEmptyMessageDelayed(remindCode, warmTimeMillis);
        playRingtone();
        startVibration();
        showLostDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);//remove all
        // A screen that closed itself for an alarm already showing leaves that alarm's player and
        // vibration alone.
        if (mediaPlayer != null && alertDialog != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Only a screen that started vibration has a vibrator, so one that closed itself at once
        // skips this.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
    }

}
