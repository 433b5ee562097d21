/*
 * Builds a sleep share card from the user's avatar, nickname, sleep start and wake times, and deep
 * and light sleep values, then shares a screenshot of it through ShareSDK or saves it. onCreate
 * lays out the view, connects the six share buttons, and fills the labels from the HomePersenter
 * singleton. Each share method checks that the target app is installed before building image
 * parameters and registering this activity as the listener. SDK results come back through
 * onComplete, onError and onCancel, which post codes to shareHandler for a toast. WeChat shares
 * send the bitmap directly; QZone, QQ and Weibo share a gallery file whose path lives in imagePath
 * until onDestroy deletes it.
 */
package com.rennotec.activity;

import android.app.Activity;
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
import com.rennotec.view.TimeUtil;

import java.util.HashMap;

public class SleepShareActivity extends Activity implements PlatformActionListener{

	CircleImageView avatarView;
	TextView nicknameView, startDateView, startTimeView,
			deepSleepView, lightSleepView, wakeDateView, wakeTimeView;
	LineShareView shareView;

	HomePersenter presenter ;

	/**
	 * Each share method fetches its platform again, so these fields only keep the platform used
	 * most recently.
	 */
	private Platform wechatPlatform, qzonePlatform, qqPlatform, weiboPlatform;
	private String shareTitle = "青橙手环";//分享标题
	private boolean shareFlag = false;

	/**
	 * Reads the presenter's current sleep values as they are. The start and end times are each
	 * split into separate date and time labels through TimeUtil.
	 */
	private void loadSleepData() {
		presenter = HomePersenter.getInstance(getApplicationContext());
		startDateView.setText(TimeUtil.formatDate(presenter.getSleepStartTime()));
		startTimeView.setText(TimeUtil.formatTime(presenter.getSleepStartTime()));
		deepSleepView.setText(presenter.getDeepSleep());
		lightSleepView.setText(presenter.getLightSleep());
		wakeDateView.setText(TimeUtil.formatDate(presenter.getSleepEndTime()));
		wakeTimeView.setText(TimeUtil.formatTime(presenter.getSleepEndTime()));
	}
	private void initViews() {
		avatarView = (CircleImageView) findViewById(R.id.iv_avatar);

		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		startDateView = (TextView) findViewById(R.id.tv_start_date );
		startTimeView = (TextView) findViewById(R.id.tv_start_time );
		deepSleepView = (TextView) findViewById(R.id.tv_deep_sleep);
		lightSleepView = (TextView) findViewById(R.id.tv_light_sleep);
		wakeDateView = (TextView) findViewById(R.id.tv_wake_date );
		wakeTimeView = (TextView) findViewById(R.id.tv_wake_time );

		shareView = (LineShareView) findViewById(R.id.sharelv);

		// The avatar is loaded from the stored "headimage" value, and the default head drawable is
		// used for both fallback arguments.
		BitmapUtil.loadImage(SleepShareActivity.this,
				MySharedPf.getInstance(this.getApplicationContext()).getString("headimage"),
				R.drawable.personcenter_head, R.drawable.personcenter_head,
				avatarView);

		nicknameView.setText(MySharedPf.getInstance(this.getApplicationContext()).getString(
				"nickname"));

		// First button shares to WeChat friends, second to Moments, third to QQ, fourth to QZone
		// and fifth to Weibo; the sixth only saves the screenshot.
		shareView.setOnItemClick(new LineShareView.onItemClick() {

			@Override
			public void onFourthShareClick(View view) {
				shareToQZone();

			}

			@Override
			public void onFifthShareClick(View view) {
				shareToWeibo();

			}

			@Override
			public void onFirstShareClick(View view) {
				shareToWechat();
			}

			@Override
			public void onSecondShareClick(View view) {
				shareToWechatMoments();
			}

			@Override
			public void onSixthShareClick(View view) {
				saveImage();
			}

			@Override
			public void onThirdShareClick(View view) {
				shareToQQ();
			}

		});
	}

	/**
	 * Built with the activity's fields on the main thread, so callback results posted here can
	 * show toasts. Codes 1, -1 and -2 mean success, error and cancel; other codes do nothing.
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);

			if (msg.what == 1) {
				Utils.showToast(getApplicationContext(), "分享成功");
			} else if (msg.what == -1) {
				Utils.showToast(getApplicationContext(), "分享错误");
			} else if (msg.what == -2) {
				Utils.showToast(getApplicationContext(), "分享取消");
			}
		}
	};

	/** 分享到微信朋友圈*/
	final void shareToWechatMoments() {
		// Moments lives in the WeChat app, so the WeChat package is checked; without it, only a
		// toast is shown.
		if( Utils.isAppInstalled("com.tencent.mm", this) ) {
			captureScreen(this);

			wechatPlatform = ShareSDK.getPlatform(this, WechatMoments.NAME);
			WechatMoments.ShareParams wechatMomentsShareParams = new WechatMoments.ShareParams();

			wechatMomentsShareParams.setShareType(Platform.SHARE_IMAGE);
			wechatMomentsShareParams.setTitle(shareTitle);
			// The bitmap goes straight to the SDK, so neither WeChat share writes to the gallery
			// or changes imagePath.
			wechatMomentsShareParams.setImageData(captureScreen(this));

			wechatPlatform.setPlatformActionListener(this);
			wechatPlatform.share(wechatMomentsShareParams);

		}else {
			Utils.showToast(this, "请先安装微信");
		}
	}


	/** 分享到微信好友 */
	final void shareToWechat() {
		if( Utils.isAppInstalled("com.tencent.mm", this) ) {
			captureScreen(this);

			wechatPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
			Wechat.ShareParams wechatShareParams = new Wechat.ShareParams();

			wechatShareParams.setShareType(Platform.SHARE_IMAGE);
			wechatShareParams.setTitle(shareTitle);
			// The in-memory screenshot is sent, so a WeChat friends share always shows the screen
			// as it is now.
			wechatShareParams.setImageData(captureScreen(this));

			wechatPlatform.setPlatformActionListener(this);
			wechatPlatform.share(wechatShareParams);

		} else {
			Utils.showToast(this, "请先安装微信");
		}
	}

	/**
	 * Gallery path of the shared screenshot, empty until QZone, QQ or Weibo first gets a file
	 * into the gallery.
	 * Later shares in this screen reuse the same image, and onDestroy deletes it.
	 */
	String imagePath = "";

	/** 分享到"QQ空间"*/
	final void shareToQZone() {
		if( Utils.isAppInstalled("com.qzone", this) ){
			qzonePlatform = ShareSDK.getPlatform(this, QZone.NAME);
			QZone.ShareParams qzoneShareParams = new QZone.ShareParams();

			qzoneShareParams.setShareType(Platform.SHARE_IMAGE);

			qzonePlatform.setPlatformActionListener(this);

			// Once the screenshot is in MediaStore it is not inserted again; its Uri is then resolved to a
			// file path for the path-based platforms.
			if (imagePath.length() < 1) {
				String inserted = MediaStore.Images.Media.insertImage(
						getApplicationContext().getContentResolver(),
						captureScreen(this), null, null);
				if (inserted != null) {
					imagePath = Utils.getPathFromUri(getApplicationContext(), Uri.parse(inserted));
				}
			}
			// When insertion returned null, imagePath stays empty and the empty path is handed to
			// the SDK.
			qzoneShareParams.setImagePath(imagePath);
			qzonePlatform.share(qzoneShareParams);

		}else {
			Utils.showToast(this, "请先安装qq空间");
		}
	}


	/** 分享到qq好友*/
	final void shareToQQ() {
		if( Utils.isAppInstalled("com.tencent.mobileqq", this) ){
			qqPlatform = ShareSDK.getPlatform(this, QQ.NAME);
			QQ.ShareParams qqShareParams = new QQ.ShareParams();

			// QQ reuses a gallery image stored by an earlier QZone, QQ or Weibo share, which shows
			// the screen as it was at that first insert.
			if (imagePath.length() < 1) {
				String inserted = MediaStore.Images.Media.insertImage(
						getApplicationContext().getContentResolver(),
						captureScreen(this), null, null);
				if (inserted != null) {
					imagePath = Utils.getPathFromUri(getApplicationContext(), Uri.parse(inserted));
				}
			}
			qqShareParams.setImagePath(imagePath);

			qqPlatform.setPlatformActionListener(this);
			qqPlatform.share(qqShareParams);

		}else {
			Utils.showToast(this, "请先安装QQ");
		}
	}


	/**分享到weibo*/
	final void shareToWeibo() {
		if(Utils.isAppInstalled("com.sina.weibo", this)){
			weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);

			// Removing any saved authorization means each Weibo share starts without a stored
			// account.
			if(weiboPlatform.isValid()){
				weiboPlatform.removeAccount();
			}

			SinaWeibo.ShareParams weiboShareParams = new SinaWeibo.ShareParams();
			weiboShareParams.setShareType(Platform.SHARE_IMAGE);

			if (imagePath.length() < 1) {
				String inserted = MediaStore.Images.Media.insertImage(
						getApplicationContext().getContentResolver(),
						captureScreen(this), null, null);
				if (inserted != null) {
					imagePath = Utils.getPathFromUri(getApplicationContext(), Uri.parse(inserted));
				}
			}
			weiboShareParams.setImagePath(imagePath);
			// The same local file path is given to Weibo as both its image path and its image URL.
			weiboShareParams.setImageUrl(imagePath);

			weiboPlatform.setPlatformActionListener(this);

			weiboPlatform.share(weiboShareParams);

		}else{
			Utils.showToast(this, "请先安装新浪微博");
		}
	}


	/** 保存图片*/
	final void saveImage() {
		// The toast reports only the boolean result of Utils.saveBitmap; saving does not touch
		// imagePath or the gallery insert.
		boolean saved = Utils.saveBitmap(getApplicationContext(), captureScreen(this));
		Utils.showToast(getApplicationContext(), saved ? "保存成功" : "保存失败");
	}

	/**
	 * Draws the decor view into a bitmap with the share row hidden and the bottom view shown, and
	 * restores both afterwards. rect.top of the visible frame is the status bar height that gets
	 * cropped off. For example, a 720x1280 display with a top of 50 gives a 720x1230 bitmap
	 * starting at y=50.
	 */
	public Bitmap captureScreen(Activity activity) {
		View decorView = activity.getWindow().getDecorView();

		// Visibility changes before the drawing cache is built, so the capture shows the bottom
		// view and not the buttons.
		decorView.findViewById(R.id.sharelv).setVisibility(View.GONE);
		decorView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);

		decorView.buildDrawingCache();

		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);

		int statusBarHeight = rect.top;

		Display display = activity.getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		decorView.setDrawingCacheEnabled(true);

		Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache(),
				0, statusBarHeight, width, height - statusBarHeight);

		decorView.destroyDrawingCache();

		// Puts the buttons back on screen and hides the bottom view again for the user.
		decorView.findViewById(R.id.sharelv).setVisibility(View.VISIBLE);
		decorView.findViewById(R.id.bottom).setVisibility(View.GONE);

		return bitmap;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The handler turns -2 into the cancel toast.
		shareHandler.sendEmptyMessage(-2);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// The handler turns 1 into the success toast.
		shareHandler.sendEmptyMessage(1);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_sleep_share);
		// On API 19 and later the status bar is translucent and content draws under it;
		// captureScreen removes that top strip.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		initViews();
		loadSleepData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ShareSDK is stopped on every destroy, whether or not a share was made.
		ShareSDK.stopSDK(getBaseContext());
		// Only a path longer than one character is deleted, so the empty default is never passed
		// to deleteFile.
		if (imagePath.length() > 1) {
			Utils.deleteFile(imagePath);
		}

	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// The handler turns -1 into the error toast.
		shareHandler.sendEmptyMessage(-1);

	}

}
