/*
 * Full-screen pager for photos passed in the "data" extra. A horizontal fling moves currentIndex
 * one step, flips the ViewFlipper, updates the page label and loads that photo's big image through
 * ViewGroupImgBitmapCallback. ViewGroupImgLoadRunnable runs 300 ms after creation.
 * showCurrentImage puts currentBitmap, or a placeholder, on the flipper's current view and routes
 * its touches into the GestureDetector, which calls back into the gesture methods here. saveImage
 * exports currentBitmap with a watermark, and exitPage reports the page viewed and the time spent
 * before closing.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.EnlargeImageView;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewGroupImgActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	Activity activity;
	Button backButton;
	RelativeLayout tabBar;
	private Button saveButton, feedbackButton;
	Bitmap currentBitmap;
	EnlargeImageView imageView;
	Dialog loadingDialog;
	private android.view.GestureDetector gestureDetector;
	boolean isLoaded = false;
	private ViewFlipper mFlipper = null;
	private TextView pageLabel;
	/**
	 * Creation time in whole seconds, used by exitPage to compute the time spent on the page.
	 */
	private long enterTime = 0L;
	int currentIndex = 0;
	private int pageCount = 0;
	String reportTag = "report_groupimg";
	/**
	 * photo_id of the entry at currentIndex, refreshed by each loadBigImage call.
	 */
	String photoId;

	ArrayList<Map<String, String>> photoList = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = this;
		this.gestureDetector = new GestureDetector(this.activity, this);
		this.enterTime = System.currentTimeMillis() / 1000L;
		this.setContentView(R.layout.activity_viewgroupimg);
		this.backButton = (Button) this.findViewById(R.id.backBtn);
		this.saveButton = (Button) this.findViewById(R.id.saveBtn);
		this.feedbackButton = (Button) this.findViewById(R.id.feedbackBtn);
		this.tabBar = (RelativeLayout) this.findViewById(R.id.tabBar);
		this.mFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		this.pageLabel = (TextView) this.findViewById(R.id.pageLabel);
		this.feedbackButton.setVisibility(View.GONE);
		this.mFlipper.setInAnimation(this,
				android.R.anim.fade_in);
		this.mFlipper.setOutAnimation(this,
				android.R.anim.fade_out);
		bindButtons();

		Intent intent = this.getIntent();
		if (intent.hasExtra("fromTag"))
			reportTag = intent.getStringExtra("fromTag");
		List data = (List) intent.getExtras().getSerializable("data");
		if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				this.photoList.add((Map) data.get(i));
			}
			// Each list element must be a Map; the start index defaults to 0, e.g. index 2 of 10
			// photos shows "3/10".
			currentIndex = intent.getIntExtra("currentIndex", 0);
			this.pageCount = this.photoList.size();
			this.pageLabel.setVisibility(View.VISIBLE);
			this.pageLabel.setText(String.valueOf((currentIndex + 1)) + "/"
					+ String.valueOf(this.pageCount));
		} else {
			// An empty list closes the page at once and skips the delayed load.
			exitPage();
			return;
		}
		// The Handler is created on this thread, so the runnable runs here after 300 ms.
		new Handler().postDelayed(new ViewGroupImgLoadRunnable(this), 300);
	}

	private void bindButtons() {
		backButton.setOnClickListener(new ViewGroupImgBackClickListener(this));
		saveButton.setOnClickListener(new ViewGroupImgSaveClickListener(this));
		this.feedbackButton
				.setOnClickListener(new ViewGroupImgReportClickListener(this));
	}

	final void saveImage() {
		// currentBitmap is null before the first load and after each loadBigImage reset, so saving
		// in that window is refused with a toast.
		if (this.currentBitmap == null) {
			LoadingDialogs.showTipToast(this.activity, "数据没有加载完成", "error");
		} else {
			AppUtils.trackEvent(activity, "viewGroupImg", "export", "", "");
			Bitmap watermark = BitmapFactory
					.decodeResource(getResources(),
							R.drawable.ic_watermark);
			// The watermark is scaled to 40% of the photo's width: a 1000 px photo and a 200 px
			// watermark give a factor of 0.4 × 1000 / 200 = 2.0, so the watermark becomes 400 px
			// wide.
			Bitmap watermarkScale = BitmapUtil.scaleBitmap(
					watermark, (0.4f * this.currentBitmap.getWidth())
							/ watermark.getWidth());
			Bitmap bmp = BitmapUtil.overlayBitmap(this.currentBitmap,
					watermarkScale);
			String file = AppUtils.getDownloadDir() + "/"
					+ AppUtils.getTimestamp() + ".jpg";
			BitmapUtil.saveBitmap(bmp, file);
			// Only the scaled watermark and the composite are recycled; currentBitmap is still on
			// screen and must stay usable.
			watermarkScale.recycle();
			bmp.recycle();
			try {
				// The scan broadcast lets the gallery index the new file; a failure here is only
				// printed, and the success toast still follows.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(file)));
				this.sendBroadcast(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}

			LoadingDialogs.showTipToast(this.activity,
					"已成功导出到相册Download目录", "success");
		}
	}

	final void exitPage() {
		// The label is the one-based page and the value is the elapsed seconds, e.g. entering at
		// 1000 s and leaving at 1045 s sends "45".
		AppUtils.trackEvent(activity, "viewGroupImg", "back", "page"
				+ String.valueOf(currentIndex + 1), String
				.valueOf((System.currentTimeMillis() / 1000L - this.enterTime)));
		this.finish();
		this.overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.exitPage();
		}

		return false;
	}

	final void loadBigImage(String photo) {
		this.feedbackButton.setVisibility(View.VISIBLE);
		// photoId follows currentIndex, not the photo argument, so callers pass the big URL of the
		// entry at currentIndex.
		this.photoId = (String) ((Map) this.photoList.get(this.currentIndex)).get(
				"photo_id");
		this.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(
				this.activity, null);
		// Cleared before the request so that saveImage cannot export the previous photo while this
		// one loads.
		this.currentBitmap = null;
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.loadBitmap(this.activity, photo, "",
				new ViewGroupImgBitmapCallback(this));
	}

	final void showCurrentImage() {
		// The image view is looked up by its img tag in whichever child the flipper shows now.
		this.imageView = (EnlargeImageView) this.mFlipper.getCurrentView()
				.findViewWithTag("img");
		if (this.currentBitmap != null) {
			this.imageView.setImageBitmap(this.currentBitmap);
		} else {
			this.imageView.setImageBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.ic_empty_picture));
		}
		// Touches on the image reach the GestureDetector through onTouch.
		this.imageView.setOnTouchListener(this);
		this.imageView.setLongClickable(true);
		this.imageView
				.setOnTouchImageViewListener(new ViewGroupImgZoomListener(this));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// no paging while the image is zoomed
		if (this.imageView.isZoomed() || this.pageCount == 0) {
			return false;
		}

		// Horizontal travel of more than 10 px sets the direction: a start x of 300 and an end x
		// of 100 give 200, so the next photo; shorter swipes return false.
		if (e1.getX() - e2.getX() > 10) {
			if (this.pageCount > 0) {
				// At the last photo the fling is still consumed, but the page does not change.
				if (this.currentIndex < (this.pageCount - 1)) {
					this.currentIndex = this.currentIndex + 1;
					this.mFlipper.showNext();
					this.pageLabel
							.setText(String.valueOf((currentIndex + 1)) + "/"
									+ String.valueOf(this.pageCount));
					this.loadBigImage((String) ((Map) this.photoList
							.get(this.currentIndex)).get("big"));
				}
			}
			result = true;
		} else if (e1.getX() - e2.getX() < -10) {
			if (this.pageCount > 0) {
				if (this.currentIndex > 0) {
					this.currentIndex = this.currentIndex - 1;
					this.mFlipper.showPrevious();
					this.pageLabel
							.setText(String.valueOf((currentIndex + 1)) + "/"
									+ String.valueOf(this.pageCount));
					this.loadBigImage((String) ((Map) this.photoList
							.get(this.currentIndex)).get("big"));
				}
			}
			result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Toggles the back button between visible and invisible; the tab bar copies its new state.
		this.backButton
				.setVisibility(this.backButton.getVisibility() == View.INVISIBLE ? View.VISIBLE
						: View.INVISIBLE);
		this.tabBar.setVisibility(this.backButton.getVisibility());
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}

}
