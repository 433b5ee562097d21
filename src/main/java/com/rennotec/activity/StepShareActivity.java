/*
 * Shows the user's avatar, nickname, steps, distance and calories, and lets a six-item share panel
 * send a screenshot of that screen to a social platform or save it to the gallery. onCreate sets
 * the layout, initViews binds the views and wires the panel, and refreshStats then fills in the
 * numbers from HomePersenter. Every share or save path draws the window through captureScreen,
 * which hides the panel and shows the watermark only while it draws. The QQ, QZone and Weibo paths
 * share one gallery copy through imagePath. The ShareSDK callbacks on this activity become toasts
 * through handler.
 */
package com.rennotec.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.rennotec.Presenter.HomePersenter;
import com.rennotec.R;
import com.rennotec.util.BitmapUtil;
import com.rennotec.util.MySharedPf;
import com.rennotec.util.Utils;
import com.rennotec.view.CircleImageView;
import com.rennotec.view.LineShareView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class StepShareActivity extends Activity implements PlatformActionListener {
    CircleImageView avatar;
    TextView nicknameView;
    TextView stepsView;
    TextView distanceView;
    TextView caloriesView;
    TextView watermarkView;
    LineShareView shareView;
    HomePersenter presenter;
    /**
     * Shared by the WeChat chat and Moments paths, so it holds whichever of the two ran last.
     */
    private Platform wechatPlatform;
    private Platform qzonePlatform;
    private Platform qqPlatform;
    private Platform weiboPlatform;
    private ProgressDialog loadingDialog;
    private String shareTitle = "乐跑运动";
    private boolean isSharing = false;
    /*在onComplete回调方法里加入该事件，便可以在分享成功时做一些操作。*/
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Codes come from the listener methods below: 1 from onComplete, -1 from onError, -2
            // from onCancel. Any other code shows nothing. The Handler is built on the thread that
            // creates the activity, so the toasts are shown there, whatever thread posts the
            // message.
            if (msg.what == 1) {
                Utils.showToast(getApplicationContext(), "分享成功");
            } else if (msg.what == -1) {
                Utils.showToast(getApplicationContext(), "分享错误");
            } else if (msg.what == -2) {
                Utils.showToast(getApplicationContext(), "分享取消");
            }
        }
    };
    /**
     * An empty string means no gallery copy exists yet. The first QQ, QZone or Weibo share fills
     * it, and later shares reuse the same file.
     */
    String imagePath = "";

    /**
     * Gets the presenter singleton and writes steps and calories as plain numbers. Distance keeps
     * two decimals, so 3.456 shows as "3.46" and 2 shows as "2.00".
     */
    private void refreshStats() {
        presenter = HomePersenter.getInstance(getApplicationContext());
        stepsView.setText(presenter.getSteps() + "");
        caloriesView.setText(presenter.getCalories() + "");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        distanceView.setText(decimalFormat.format(presenter.getDistance()));
    }

    private void initViews() {
        avatar = (CircleImageView) findViewById(R.id.header);
        nicknameView = (TextView) findViewById(R.id.name);
        stepsView = (TextView) findViewById(R.id.steps);
        distanceView = (TextView) findViewById(R.id.distance);
        caloriesView = (TextView) findViewById(R.id.cal);
        watermarkView = (TextView) findViewById(R.id.watermark);
        shareView = (LineShareView) findViewById(R.id.share_pannel);
        // Loads the saved headimage value into the round avatar. The same default head drawable is
        // passed for both fallback arguments.
        BitmapUtil.loadImage(StepShareActivity.this,
                MySharedPf.getInstance(getApplicationContext()).getString("headimage"), R.drawable.my_info_head_man_bg, R.drawable.my_info_head_man_bg, avatar);
        nicknameView.setText(MySharedPf.getInstance(getApplicationContext()).getString("nickname"));
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.setCancelable(false);
        // Panel positions one to six map to WeChat chat, WeChat Moments, QQ, QZone, Weibo, and
        // saving to the gallery.
        shareView.setOnItemClick(new LineShareView.onItemClick() {
            @Override
            public void onFirstShareClick(View v) {
                shareToWechat();
            }

            @Override
            public void onSecondShareClick(View v) {
                shareToWechatMoments();
            }

            @Override
            public void onThirdShareClick(View v) {
                shareToQq();
            }

            @Override
            public void onFourthShareClick(View v) {
                shareToQzone();
            }

            @Override
            public void onFifthShareClick(View v) {
                shareToWeibo();
            }

            @Override
            public void onSixthShareClick(View v) {
                saveImage();
            }
        });
    }

    /**
     * 分享图片到朋友圈
     */
    final void shareToWechatMoments() {
        // The install check comes first, so no screenshot is taken when WeChat is missing.
        if (!Utils.isAppInstalled("com.tencent.mm", StepShareActivity.this)) {
            Utils.showToast(StepShareActivity.this, "请先安装微信");
            return;
        }
        captureScreen(this);
        wechatPlatform = ShareSDK.getPlatform(this, WechatMoments.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(shareTitle);
        // The WeChat paths pass the image as an in-memory Bitmap rather than a file, so they never
        // read or set imagePath.
        sp.setImageData(captureScreen(this));
        /*设置分享事件回调*/
        wechatPlatform.setPlatformActionListener(this);
        // The result arrives later through onComplete, onError or onCancel, because this activity
        // is the registered listener.
        wechatPlatform.share(sp);
    }

    /**
     * 分享图片到微信
     */
    final void shareToWechat() {
        if (!Utils.isAppInstalled("com.tencent.mm", StepShareActivity.this)) {
            Utils.showToast(StepShareActivity.this, "请先安装微信");
            return;
        }
        captureScreen(this);
        wechatPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(shareTitle);
        sp.setImageData(captureScreen(this));
        /*设置分享事件回调*/
        wechatPlatform.setPlatformActionListener(this);
        wechatPlatform.share(sp);
    }

    /**
     * 分享到qq空间
     */
    final void shareToQzone() {
        // The package checked is the QZone app, not the QQ app.
        if (!Utils.isAppInstalled("com.qzone", StepShareActivity.this)) {
            Utils.showToast(StepShareActivity.this, "请先安装qq空间");
            return;
        }
        qzonePlatform = ShareSDK.getPlatform(this, QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        /*设置分享事件回调*/
        qzonePlatform.setPlatformActionListener(this);

        // QZone, QQ and Weibo take a file path. Once the screenshot is in MediaStore it is not
        // inserted again, and its path is resolved from the returned content URI.
        if (imagePath.length() < 1) {
            String inserted = MediaStore.Images.Media.insertImage(getApplicationContext()
                    .getContentResolver(), captureScreen(this), null, null);
            // When the insert fails, imagePath stays empty. The share then receives an empty path,
            // and the next share tries the insert again.
            if (inserted != null) {
                imagePath = Utils.getPathFromUri(getApplicationContext(), Uri.parse(inserted));
            }
        }
        sp.setImagePath(imagePath);
        qzonePlatform.share(sp);
    }

    /**
     * 分享到QQ
     */
    final void shareToQq() {
        if (!Utils.isAppInstalled("com.tencent.mobileqq", StepShareActivity.this)) {
            Utils.showToast(StepShareActivity.this, "请先安装QQ");
            return;
        }
        qqPlatform = ShareSDK.getPlatform(this, QQ.NAME);
        QQ.ShareParams sp = new QQ.ShareParams();
        // Captures and inserts a screenshot only when imagePath is empty. Otherwise it reuses the
        // copy made by an earlier QQ, QZone or Weibo share.
        if (imagePath.length() < 1) {
            String inserted = MediaStore.Images.Media.insertImage(getApplicationContext()
                    .getContentResolver(), captureScreen(this), null, null);
            if (inserted != null) {
                imagePath = Utils.getPathFromUri(getApplicationContext(), Uri.parse(inserted));
            }
        }
        sp.setImagePath(imagePath);
        qqPlatform.setPlatformActionListener(this);
        qqPlatform.share(sp);
    }

    /**
     * 分享到新浪微博
     */
    final void shareToWeibo() {
        if (!Utils.isAppInstalled("com.sina.weibo", StepShareActivity.this)) {
            Utils.showToast(StepShareActivity.this, "请先安装新浪微博");
            return;
        }
        weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Any stored Weibo authorisation is cleared before every share, so each share starts
        // unauthorised.
        if (weiboPlatform.isValid()) {
            weiboPlatform.removeAccount();
        }
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        if (imagePath.length() < 1) {
            String inserted = MediaStore.Images.Media.insertImage(getApplicationContext()
                    .getContentResolver(), captureScreen(this), null, null);
            if (inserted != null) {
                imagePath = Utils.getPathFromUri(getApplicationContext(), Uri.parse(inserted));
            }
        }
        sp.setImagePath(imagePath);
        // The same local file path is given both as the image path and as the image URL.
        sp.setImageUrl(imagePath);
        weiboPlatform.setPlatformActionListener(this);
        weiboPlatform.share(sp);
    }

    /**
     * 保存截屏到相册
     */
    final void saveImage() {
        // Utils.saveBitmap reports success as a boolean, which chooses the success or failure
        // toast.
        boolean saved = Utils.saveBitmap(getApplicationContext(), captureScreen(this));
        Utils.showToast(getApplicationContext(), saved ? "保存成功" : "保存失败");
    }

    /**
     * 截取屏幕图片
     */
    public Bitmap captureScreen(Activity activity) {
        // The watermark is shown and the share panel is hidden only while the screenshot is drawn,
        // so the image carries the watermark but not the buttons. Both are restored before
        // returning.
        watermarkView.setVisibility(View.VISIBLE);
        View decorView = activity.getWindow().getDecorView();
        decorView.findViewById(R.id.share_pannel).setVisibility(View.GONE);
        decorView.findViewById(R.id.watermark).setVisibility(View.VISIBLE);
        decorView.buildDrawingCache();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height. With a 1080x1920 display
        // and rect.top of 72, the bitmap is 1080x1848, cropped from y=72.
        int statusBarHeight = rect.top; // 状态栏高度
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        decorView.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(decorView.getDrawingCache(),
                0, statusBarHeight, width, height - statusBarHeight);
        // Releases the cached drawing once the cropped bitmap has been created from it.
        decorView.destroyDrawingCache();
        decorView.findViewById(R.id.share_pannel).setVisibility(View.VISIBLE);
        decorView.findViewById(R.id.watermark).setVisibility(View.GONE);
        watermarkView.setVisibility(View.GONE);
        return bmp;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Posts the cancel code so the toast runs through handler.
        handler.sendEmptyMessage(-2);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Posts the success code. The result map is not read.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_share_layout);
        // Makes the status bar translucent on API 19 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initViews must run first, because refreshStats writes into the TextViews bound there.
        initViews();
        refreshStats();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(getBaseContext());
        // Deletes the gallery copy only if one was made, meaning the path is longer than one
        // character.
        if (imagePath.length() > 1) {
            Utils.deleteFile(imagePath);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Posts the error code. The throwable is not shown or logged.
        handler.sendEmptyMessage(-1);
    }

}
