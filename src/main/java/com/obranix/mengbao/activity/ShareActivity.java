/*
 * Shows a finished picture, optionally watermarked, and lets the user export it to the Download
 * folder, publish it to an album, or share it through ShareSDK platforms. onCreate binds the views
 * and listeners, hides the share buttons behind a loading dialog while ShareCheckSnsThread runs,
 * and posts ShareTaskRunnable after 300 ms. initData reads the intent and either decodes the local
 * file and calls showPreview, or loads the image through ImageLoader. showPreview writes the
 * result to tmpImagePath, and exportImage and shareToWeibo both read that file, so it must have
 * run first. Platform callbacks become Messages whose arg1 code handleMessage maps to a toast and
 * a status for ShareLogThread.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.util.HashMap;

public class ShareActivity extends Activity implements Handler.Callback, PlatformActionListener {
	String tmpImagePath;
	int score;
	String scores;
	String makeup;
	/**
	 * Set by onSnsButtonClick just before shareOnline, so the check thread started there can read
	 * which button was pressed.
	 */
	int shareTag;
	String albumId;
	String itemId;
	String bigImagePath;
	String fileName;
	/**
	 * When true, buildWatermarkedBitmap returns sourceBitmap itself instead of overlaying the
	 * watermark.
	 */
	boolean skipWatermark;
	Activity activity;
	private boolean isSavePreview;
	private boolean hasFileName;
	
	private Button backButton;
	TextView shareTipView;
	private Button weiboPublishButton;
	private Button cancelButton;
	private Button viewButton;
	private Button exportButton;
	private Button publishButton;
	Button snsButton1;
	Button snsButton2;
	Button snsButton3;
	Button snsButton4;
	Button snsButton5;
	Button closeWatermarkButton;
	
	ImageView bigImage;
	private ImageView thumbImage;
	private ImageView shareImage;
	
	/**
	 * Decoded in initData only when a file_name extra is present; buildWatermarkedBitmap
	 * dereferences it, so it must be non-null before showPreview.
	 */
	Bitmap sourceBitmap = null;
	
	RelativeLayout weiboShareView;
	RelativeLayout publishView;
	private RelativeLayout snsView;
	private RelativeLayout saveTipView;
	
	EditText publishTextEdit;
	EditText shareTextEdit;
	
	Dialog progressDialog;
	/**
	 * Shared by submitPublish (5 s throttle) and shareToWeibo (2 s debounce); 0 means nothing has
	 * been submitted yet, which lets the first call through.
	 */
	private long lastSubmitTime = 0;
	
	@SuppressLint("HandlerLeak")
	Handler shareHandler = new ShareAlbumPublishHandler(this);
	
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new ShareStatusHandler(this);
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = ShareActivity.this;
		setContentView(R.layout.activity_share);
		// The layout holds two EditTexts, so the keyboard is kept hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		backButton = (Button) findViewById(R.id.backBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		closeWatermarkButton = (Button) findViewById(R.id.closeWatermarkBtn);
		weiboPublishButton = (Button) findViewById(R.id.weiboPublishBtn);
		shareTipView = (TextView) findViewById(R.id.shareTipTv);
		publishButton = (Button) findViewById(R.id.publishBtn);
		snsButton1 = (Button) findViewById(R.id.snsBtn1);
		snsButton2 = (Button) findViewById(R.id.snsBtn2);
		snsButton3 = (Button) findViewById(R.id.snsBtn3);
		snsButton4 = (Button) findViewById(R.id.snsBtn4);
		snsButton5 = (Button) findViewById(R.id.snsBtn5);
		exportButton = (Button) findViewById(R.id.exportBtn);
		saveTipView = (RelativeLayout) findViewById(R.id.saveTipView);
		publishView = (RelativeLayout) findViewById(R.id.publishView);
		snsView = (RelativeLayout) findViewById(R.id.snsView);
		weiboShareView = (RelativeLayout) findViewById(R.id.weiboShareView);
		viewButton = (Button) findViewById(R.id.viewBtn);
		shareTextEdit = (EditText) findViewById(R.id.shareText);
		publishTextEdit = (EditText) findViewById(R.id.publishText);
		bigImage = (ImageView) findViewById(R.id.bigImageView);
		thumbImage = (ImageView) findViewById(R.id.thumbImageView);
		shareImage = (ImageView) findViewById(R.id.shareImageView);
		// The three panels start hidden; initData and showPreview decide which to show once the
		// image and publish state are known.
		snsView.setVisibility(View.GONE);
		saveTipView.setVisibility(View.GONE);
		publishView.setVisibility(View.GONE);
		bindClickListeners();
		
		Handler textHandler = new Handler();
		// initData is not called directly here; the runnable is delayed by 300 ms after the layout
		// is set up.
		textHandler.postDelayed(new ShareTaskRunnable(this), 300);
	}
	
	final void initData() {
		ShareSDK.initSDK(this);
		Intent intent = getIntent();
		// Defaults used when the extras are missing; albumId is what goBack hands back in the
		// result intent.
		albumId = "0";
		itemId = "0";
		if(intent.hasExtra("item_id")) itemId = intent.getStringExtra("item_id");
		if(intent.hasExtra("isSavePreview")) isSavePreview = intent.getBooleanExtra("isSavePreview", false);
		if(isSavePreview) saveTipView.setVisibility(View.VISIBLE);
		hasFileName = intent.hasExtra("file_name");
		// Integer.parseInt throws NumberFormatException if the "score" extra is missing or not
		// numeric, so callers must always supply it.
		score = Integer.parseInt(intent.getStringExtra("score"));
		bigImagePath = intent.getStringExtra("big");
		// One fixed temp path, overwritten by every showPreview call.
		tmpImagePath = AppDirs.getTmpDir() + "/tmp.jpg";
		
		if(hasFileName) {
			fileName = intent.getStringExtra("file_name");
			makeup = intent.getStringExtra("makeup");
			scores = intent.getStringExtra("scores");
			AlbumCounter counter = new AlbumCounter();
			boolean published = false;
			// If the counter cannot be opened, published stays false and the publish panel is
			// shown.
			if(counter.open()) {
				published = counter.isPublished(fileName);
				counter.close();
			}
			// An already published file shows the large image and hides the publish panel; an
			// unpublished one shows the reverse.
			publishView.setVisibility(published ? View.GONE : View.VISIBLE);
			bigImage.setVisibility(published ? View.VISIBLE : View.GONE);
			sourceBitmap = BitmapFactory.decodeFile(bigImagePath);
			closeWatermarkButton.setVisibility(View.VISIBLE);
			showPreview();
		} else {
			publishView.setVisibility(View.GONE);
			ImageLoader imageLoader = new ImageLoader();
			// Without a file name, the bitmap arrives later through ShareBitmapCallback rather
			// than being decoded here.
			imageLoader.loadBitmap(activity, bigImagePath, "", new ShareBitmapCallback(this));
		}
		// The tip copies the publish button's visibility as it is at this moment; later changes to
		// the button are not mirrored.
		shareTipView.setVisibility(publishButton.getVisibility());
	}
	
	final void showPreview() {
		Bitmap bitmap = buildWatermarkedBitmap();
		// This temp file is the one exportImage copies and shareToWeibo uploads.
		BitmapUtil.saveBitmap(bitmap, tmpImagePath);
		// The preview is the screen width minus 180 dp: on a 1080 px screen at density 3, 1080 −
		// 540 = 540 px wide, and a 1000×1500 bitmap gives 540 × 1500 / 1000 = 810 px high.
		int imageWidth = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 180);
		int imageHeight = imageWidth * bitmap.getHeight() / bitmap.getWidth();
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		// Left margin centres the preview: (1080 − 540) / 2 = 270 px in the example above.
		layout.setMargins((AppUtils.getScreenWidth(activity) - imageWidth) / 2, 0, 0, 0);
		bigImage.setLayoutParams(layout);
		thumbImage.setImageBitmap(bitmap);
		bigImage.setImageBitmap(bitmap);
		shareImage.setImageBitmap(bitmap);
		snsView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with ShareSDK.initSDK in initData.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	private void bindClickListeners() {
		cancelButton.setOnClickListener(new ShareHideBannerListener(this));
		closeWatermarkButton.setOnClickListener(new ShareWatermarkCloseListener(this));
		weiboPublishButton.setOnClickListener(new ShareRetryClickListener(this));
		exportButton.setOnClickListener(new ShareExportClickListener(this));
		backButton.setOnClickListener(new ShareActionClickListener(this));
		publishButton.setOnClickListener(new SharePublishClickListener(this));
		viewButton.setOnClickListener(new ViewMyAlbumClickListener(this));
		snsButton1.setOnClickListener(new ShareWechatMomentsClickListener(this));
		snsButton2.setOnClickListener(new ShareWechatClickListener(this));
		snsButton3.setOnClickListener(new ShareTextClickListener(this));
		snsButton4.setOnClickListener(new ShareQZoneClickListener(this));
		snsButton5.setOnClickListener(new ShareQqClickListener(this));
		// Every share button starts hidden; hideSnsButtons also opens the loading dialog and
		// starts the check thread.
		hideSnsButtons();
	}
	
	private void hideSnsButtons() {
		snsButton1.setVisibility(View.GONE);
		snsButton2.setVisibility(View.GONE);
		snsButton3.setVisibility(View.GONE);
		snsButton4.setVisibility(View.GONE);
		snsButton5.setVisibility(View.GONE);
		// The dialog is stored in progressDialog so the thread's result path can dismiss it.
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
		new ShareCheckSnsThread(this).start();
	}
	
	final void exportImage() {
		/** 获取临时存放位置的文件 */
		File from = new File(tmpImagePath);
		// The temp file exists only after showPreview has run, so exporting earlier reports
		// failure.
		if(!from.exists()) {
			LoadingDialogs.showTipToast(activity, "导出失败", "error");
		} else {
			/** 将临时图片拷贝到下载目录 */
			File to = new File(AppUtils.getDownloadDir() + "/" + AppUtils.getTimestamp() + ".jpg");
			AppUtils.copyFile(from, to, true);
			/** 通知媒体库更新文件 */
			try{
				// Broadcasting a media scan makes the gallery list the new file; a failure here is
				// only logged, and the success toast is still shown.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(to);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			}catch(Exception e){
				e.printStackTrace();
			}
			/** 给出提示 */
			LoadingDialogs.showTipToast(activity, "已成功导出到相册Download目录", "success");
		}
	}
	
	final void openAlbum() {
		Intent intent = new Intent(activity, MyAlbumActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
	
	final void onSnsButtonClick(int tag) {
		AppUtils.trackEvent(activity, "share", "shareToSns", "tag_" + tag, "");
		shareTag = tag;
		shareOnline();
	}
	
	final void goBack() {
		// Back first closes the Weibo share panel if it is open; only a second press leaves the
		// page.
		if(weiboShareView.getVisibility() == View.VISIBLE) {
			weiboShareView.setVisibility(View.GONE);
		} else {
			Intent intent = getIntent();
			intent.putExtra("album_id", albumId);
			// Returns result code 1 with the album_id extra to the caller.
			activity.setResult(1, intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.goBack();
		}
		return false;
	}
	
	/**
	 * Requires sourceBitmap to be non-null. With skipWatermark set, it returns sourceBitmap
	 * itself. The watermark is scaled to 40% of the source width: a 1000 px source and a 200 px
	 * mask give a scale of 2.0, so the mask becomes 400 px wide.
	 */
	public Bitmap buildWatermarkedBitmap() {
		Bitmap bitmap = null;
		if(skipWatermark) {
			bitmap = sourceBitmap;
		} else {
			Bitmap bmpMask = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_watermark);
			float scale = 0.4f * sourceBitmap.getWidth() / bmpMask.getWidth();
			bmpMask = BitmapUtil.scaleBitmap(bmpMask, scale);
			bitmap = BitmapUtil.overlayBitmap(sourceBitmap, bmpMask);
			bmpMask.recycle();
		}
		return bitmap;
	}
	
	final void submitPublish() {
		// Login is required; LoginActivity uses request code 0, which onActivityResult matches.
		if(!AppUtils.getConfig("logined").equals("YES")) {
			LoadingDialogs.showTipToast(activity, "请先登录", "error");
			startActivityForResult(new Intent(activity, LoginActivity.class), 0);
			activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		} else if(!(new File(bigImagePath).exists())) {
			LoadingDialogs.showTipToast(activity, "发布失败，文件不存在", "error");
		} else if(lastSubmitTime > 0 && System.currentTimeMillis() - lastSubmitTime < 5000) {
			LoadingDialogs.showTipToast(activity, "提交中，请稍后再试", "error");
		} else {
			// The timestamp is set before the thread starts, so a double tap is already throttled.
			lastSubmitTime = System.currentTimeMillis();
			progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "提交中，请稍后");
			new AlbumPublishThread(this).start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from LoginActivity (request 0) with result 1 shows the toast; the publish
		// is not retried automatically.
		if(requestCode == 0 && resultCode == 1) {
			LoadingDialogs.showTipToast(activity, "登录成功", "success");
		}
	}
	
	/** 分享相关代码 */
	private void shareOnline() {
		// The network check happens before the loading dialog, so no dialog is left open when
		// offline.
		if(!AppUtils.isNetworkAvailable(activity)) {
			LoadingDialogs.showTipToast(activity, getString(R.string.request_error), "error");
		} else {
			progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
			new ShareCheckThread(this).start();
		}
	}
	
	final void shareToWeibo() {
		// A call within 2 s of the last one is skipped but still refreshes the time, so taps at 0,
		// 1,500 and 3,000 ms share only once.
		if(lastSubmitTime > 0 && System.currentTimeMillis() - lastSubmitTime < 2000) {
			lastSubmitTime = System.currentTimeMillis();
		} else {
			lastSubmitTime = System.currentTimeMillis();
			ShareContentParams sp = new ShareContentParams();
			sp.setText(shareTextEdit.getText().toString());
			// Shares the watermarked temp file, not the original at bigImagePath.
			sp.setImagePath(tmpImagePath);
			sp.setShareType(Platform.SHARE_IMAGE);
			Platform weibo = ShareSDK.getPlatform("SinaWeibo");
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		}
	}

	@Override
	public void onComplete(final Platform arg0, int arg1, HashMap<String, Object> arg2) {
		/* 分享成功回调 */
		Message msg = new Message();
		// Codes 1 (success), 3 (cancel) and 2 (error) are the cases handleMessage switches on;
		// arg2 carries the platform's action code.
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		com.mob.tools.b.i.a(msg, this);
	}

	@Override
	public void onCancel(final Platform arg0, int arg1) {
		/* 分享取消回调 */
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		com.mob.tools.b.i.a(msg, this);
	}

	@Override
	public void onError(final Platform arg0, int arg1, Throwable arg2) {
		/* 分享失败回调 */
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg0;
		com.mob.tools.b.i.a(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// An unexpected arg1 leaves data empty, and that empty status is still sent to
		// ShareLogThread.
		String data = "";
		switch(msg.arg1)
		{
			case 1: /* 分享成功回调 */
				data = "success";
				LoadingDialogs.showTipToast(activity, "分享成功", "success");
				break;
			case 2: /* 分享失败回调 */
				data = "failed";
				LoadingDialogs.showTipToast(activity, "分享失败", "error");
				break;
			case 3: /* 取消分享回调 */
				data = "cancel";
				break;
		}
		new ShareLogThread(this, data).start();
		return false;
	}
	
	/**
	 * Stores text and imagePath under those keys through the inherited set and get of
	 * Platform.ShareParams.
	 */
	public static class ShareContentParams extends Platform.ShareParams {
		@Override
		public void setText(String text) { set("text", text); }
		@Override
		public String getText() { return get("text", String.class); }
		@Override
		public void setImagePath(String imagePath) { set("imagePath", imagePath); }
		@Override
		public String getImagePath() { return get("imagePath", String.class); }
	}
}
