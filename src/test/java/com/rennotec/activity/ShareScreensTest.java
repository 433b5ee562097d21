/*
 * Robolectric tests of the three sharing screens. Each test seeds the preference files, builds a
 * screen with setup, then checks the shown text or taps a share icon and reads the latest toast,
 * the screen's imagePath and the gallery's image count. Whether a target app is installed is faked
 * through the package manager's shadow, and a gallery that refuses images through output stream
 * suppliers that throw. imagePath stays "" until a share needs a gallery copy, and then holds that
 * copy's path, which a later share on the same screen reuses.
 */
package com.rennotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.rennotec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Activity> ActivityController<T> start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(context, screen)).setup();
    }

    /**
     * Adds the package to the shadow package manager, so looking it up by name succeeds and the
     * screen treats that target as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Clicks the icon, then idles the main looper so any toast the click posted is shown before
     * the checks.
     */
    private void tap(Activity screen, int iconId) {
        screen.findViewById(iconId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts rows in the external images table; the tests compare the count before and after a tap
     * to see whether a gallery copy was made.
     */
    private int galleryImages() {
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The gallery refuses the next n images, as it does without the storage permission. */
    private void galleryRefusesNext(int n) {
        // Inserts a 1 by 1 image to learn the latest id, then registers a throwing supplier for
        // each of the next n ids: with last 5 and n 2, ids 6 and 7 fail when the image data is
        // written, and insertImage then returns null.
        long last = ContentUris.parseId(Uri.parse(MediaStore.Images.Media.insertImage(
                context.getContentResolver(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                null, null)));
        for (int i = 1; i <= n; i++) {
            shadowOf(context.getContentResolver()).registerOutputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, last + i),
                    () -> {
                        throw new SecurityException("no storage permission");
                    });
        }
    }

    @Test
    public void stepScreenShowsAvatarNicknameStepsDistanceAndCalories() throws Exception {
        // A 10 by 20 PNG in the cache dir; the height of 20 checked later shows that this file,
        // not a placeholder, was loaded.
        File avatar = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        context.getSharedPreferences("MySharedPf", Context.MODE_PRIVATE).edit()
                .putString("headimage", avatar.getPath()).putString("nickname", "小明").apply();
        context.getSharedPreferences("DeviceSharedPf", Context.MODE_PRIVATE).edit()
                .putInt("steps", 8642).putFloat("distance", 3.456f).putInt("calories", 312).apply();

        StepShareActivity screen = start(StepShareActivity.class).get();

        assertEquals(20, ((ImageView) screen.findViewById(R.id.header)).getDrawable()
                .getIntrinsicHeight());
        assertEquals("小明", text(screen, R.id.name));
        assertEquals("8642", text(screen, R.id.steps));
        // 3.456 km must appear rounded to two decimals.
        assertEquals("3.46", text(screen, R.id.distance));
        assertEquals("312", text(screen, R.id.cal));
    }

    @Test
    public void sleepScreenShowsStartDeepLightAndWake() {
        context.getSharedPreferences("MySharedPf", Context.MODE_PRIVATE).edit()
                .putString("headimage", "content://media/external/images/media/999").apply();
        // GregorianCalendar counts months from 0, so month 11 shows as 12; the times are local,
        // matching TimeUtil's default zone.
        context.getSharedPreferences("DeviceSharedPf", Context.MODE_PRIVATE).edit()
                .putLong("sleepStartTime", new GregorianCalendar(2026, 11, 13, 23, 5).getTimeInMillis())
                .putLong("sleepEndTime", new GregorianCalendar(2026, 11, 14, 7, 30).getTimeInMillis())
                .putInt("deepSleep", 185).putInt("lightSleep", 265).apply();

        SleepShareActivity screen = start(SleepShareActivity.class).get();

        // An avatar that can't be read leaves the placeholder.
        assertEquals(R.drawable.personcenter_head, shadowOf(((ImageView) screen
                .findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        assertEquals("2026-12-13", text(screen, R.id.tv_start_date));
        assertEquals("23:05", text(screen, R.id.tv_start_time));
        assertEquals("185", text(screen, R.id.tv_deep_sleep));
        assertEquals("265", text(screen, R.id.tv_light_sleep));
        assertEquals("2026-12-14", text(screen, R.id.tv_wake_date));
        assertEquals("07:30", text(screen, R.id.tv_wake_time));
    }

    @Test
    public void heartRateScreenShowsTheLatestHeartRate() {
        context.getSharedPreferences("DeviceSharedPf", Context.MODE_PRIVATE).edit()
                .putInt("heartRate", 72).apply();

        HeartRateShareActivity screen = start(HeartRateShareActivity.class).get();

        assertEquals("72", text(screen, R.id.tv_heartrate));
    }

    @Test
    public void wechatFriendsAndMomentsGetTheScreenshotAsBitmapAndTheScreenIsRestored() {
        // One installed package serves both WeChat icons, the first and the second.
        install("com.tencent.mm");
        StepShareActivity step = start(StepShareActivity.class).get();
        SleepShareActivity sleep = start(SleepShareActivity.class).get();

        tap(step, R.id.first_share_icon);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(sleep, R.id.second_share_icon);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // No gallery copy: the bitmap itself was shared.
        assertEquals("", step.imagePath + sleep.imagePath);
        // After the capture, the share panel is visible again and the watermark gone again, as
        // before the tap.
        assertEquals(View.VISIBLE, step.findViewById(R.id.share_pannel).getVisibility());
        assertEquals(View.GONE, step.findViewById(R.id.watermark).getVisibility());
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.sharelv).getVisibility());
        assertEquals(View.GONE, sleep.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void qzoneAndQqShareOneGalleryCopyOfTheScreenshot() {
        install("com.qzone");
        install("com.tencent.mobileqq");
        int before = galleryImages();
        HeartRateShareActivity screen = start(HeartRateShareActivity.class).get();

        tap(screen, R.id.fourth_share_icon);
        // The first gallery copy's path; the QQ share then reuses it rather than inserting
        // another, so the gallery grows by only one.
        String path = screen.imagePath;
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(path).isFile());
        ShadowToast.reset();
        tap(screen, R.id.third_share_icon);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(path, screen.imagePath);
        assertEquals(before + 1, galleryImages());
    }

    @Test
    public void weiboSharesTheGalleryCopyWithAStoredAccountRemovedFirst() {
        install("com.sina.weibo");
        StepShareActivity screen = start(StepShareActivity.class).get();
        // An earlier ShareSDK share leaves a stored, valid account on the platform, which the
        // screen must remove before its own share.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        SinaWeibo.ShareParams earlier = new SinaWeibo.ShareParams();
        earlier.setImageData(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        weibo.share(earlier);
        assertTrue(weibo.isValid());

        tap(screen, R.id.fifth_share_icon);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(screen.imagePath).isFile());
        assertTrue(weibo.isValid());
    }

    @Test
    public void aTargetThatIsNotInstalledIsNamedAndGetsNothing() {
        HeartRateShareActivity screen = start(HeartRateShareActivity.class).get();
        // Counted after setup, so only images inserted by the taps would change it.
        int before = galleryImages();

        tap(screen, R.id.first_share_icon);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.second_share_icon);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.third_share_icon);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.fourth_share_icon);
        assertEquals("请先安装qq空间", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.fifth_share_icon);
        assertEquals("请先安装新浪微博", ShadowToast.getTextOfLatestToast());

        // Five taps give five toasts, one naming each missing target, and nothing is copied to the
        // gallery.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("", screen.imagePath);
        assertEquals(before, galleryImages());
    }

    @Test
    public void saveIconPutsTheScreenshotInTheGallery() {
        SleepShareActivity screen = start(SleepShareActivity.class).get();
        int before = galleryImages();

        // The sixth icon saves the screenshot and needs no installed package.
        tap(screen, R.id.sixth_share_icon);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, galleryImages());
    }

    @Test
    public void aGalleryThatRefusesTheScreenshotFailsTheShareAndTheSave() {
        install("com.qzone");
        StepShareActivity screen = start(StepShareActivity.class).get();
        // Two refusals: one for the copy the Qzone share makes, one for the save.
        galleryRefusesNext(2);

        tap(screen, R.id.fourth_share_icon);
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
        // A failed copy leaves imagePath empty, so nothing stale is shared or deleted later.
        assertEquals("", screen.imagePath);
        tap(screen, R.id.sixth_share_icon);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResultsComeBackAsToasts() {
        Activity[] screens = {start(StepShareActivity.class).get(),
                start(SleepShareActivity.class).get(), start(HeartRateShareActivity.class).get()};
        for (Activity screen : screens) {
            // Each screen is its own ShareSDK listener; the looper is idled after every callback,
            // so toasts posted to the main thread show before they are read.
            PlatformActionListener listener = (PlatformActionListener) screen;
            // A null platform and result map are passed, so the toast must not depend on them.
            listener.onComplete(null, 0, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            listener.onError(null, 0, new Exception());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
            listener.onCancel(null, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void leavingTheScreenStopsTheSdkAndDeletesTheGalleryCopy() {
        install("com.tencent.mobileqq");
        ActivityController<SleepShareActivity> controller = start(SleepShareActivity.class);
        tap(controller.get(), R.id.third_share_icon);
        File copy = new File(controller.get().imagePath);
        // Taken before teardown; a different platform afterwards shows ShareSDK was stopped when
        // the screen went away.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        assertTrue(copy.isFile());

        // The full teardown must also delete the gallery copy file.
        controller.pause().stop().destroy();

        assertFalse(copy.exists());
        assertNotSame(qq, ShareSDK.getPlatform(QQ.NAME));
    }
}
