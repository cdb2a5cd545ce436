/*
 * Lets the user build a face icon: it reads face points passed in the launching intent, crops a
 * thumbnail around that face from a temporary image, and then takes a new photo from the gallery,
 * the system camera, MakeCameraActivity or a bundled example. Each chosen image is decoded at a
 * reduced size, previewed and handed to a worker thread, with the shared progressDialog shown
 * while the threads run. Scoring in computeScore levels the face using two landmarks, crops it,
 * runs a native mask step through a temporary file and shows the coverage values. Saving first
 * requires a login, which goes through LoginActivity and back into onActivityResult. The native
 * library is loaded once the listeners are bound, so the native methods are only usable after
 * onCreate passes its null check.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MakeIconActivity extends Activity {

	private Button backBtn, cancelBtn, confirmBtn, makeCamBtn, makeCamSmallBtn,
			makeCamLibraryBtn, remakeBtn, helpBtn;
	private ImageView previewImageView, resImageView, iconThumbImageView, thumbImageView;

	private RelativeLayout tabBar, previewView, thumbView, scoreView;
	RelativeLayout makeView;
	Button makeBtn;

	private TextView averageText, value1Text, value0Text, thresholdText;
	String itemId = "0";
	String albumId = "0";
	Activity activity;

	/**
	 * When true, showMakeView keeps makeView hidden and handleBack finishes the activity instead
	 * of going back to the make view; cancelled pickers call handleBack only in this state.
	 */
	boolean isProcessing = false;
	private boolean isFromUser = false;
	boolean isExample = false;
	/**
	 * Index into the four source names in selectCameraType, so it must be 0 to 3 when that method
	 * runs; -1 means nothing chosen yet.
	 */
	int selectIndex = -1;
	Bitmap previewBitmap, sourceBitmap;
	int averageScore = 0;
	/**
	 * Holds the last value given to computeScore, which is also shown in thresholdText.
	 */
	int threshold = 100;
	Dialog progressDialog;
	/**
	 * Serializable map from the intent whose "eyesDistance", "midPointX" and "midPointY" values
	 * must be Float, because layoutFaceIcon casts them directly.
	 */
	private HashMap orgFacePoints = null;
	int[] landmarksA, landmarksB, landmarksC, landmarksD, landmarksE;
	int[] scoreResults;
	/**
	 * Array of [x, y] arrays read through getLandmarkPoint; computeScore uses entries 38 and 39.
	 */
	JSONArray landmarkArray;
	/**
	 * tmpImagePath is where the system camera writes its photo and where request 1 results are
	 * decoded from.
	 */
	String tmpImagePath, pendingText;
	private File faceModelDir = null;
	File faceCascadeFile = null;
	File leftEyeCascadeFile = null;
	File rightEyeCascadeFile = null;

	public native int[] FindFaceLandmarks(float minx,float scale);
	/**
	 * computeScore saves its crop to tmp_tomask.png just before this call and decodes the same
	 * path right after it.
	 */
	private native void TomaskByThreshold();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_makeicon);
		this.activity = this;

		backBtn = (Button) findViewById(R.id.backBtn);
		helpBtn = (Button) findViewById(R.id.helpBtn);
		remakeBtn = (Button) findViewById(R.id.remakeBtn);
		makeBtn = (Button) findViewById(R.id.makeBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);

		previewView = (RelativeLayout) findViewById(R.id.previewView);
		makeView = (RelativeLayout) findViewById(R.id.makeView);
		thumbView = (RelativeLayout) findViewById(R.id.thumbView);
		tabBar = (RelativeLayout) findViewById(R.id.tabBar);

		resImageView = (ImageView) findViewById(R.id.resImageView);
		iconThumbImageView = (ImageView) findViewById(R.id.iconThumbImageView);
		previewImageView = (ImageView) findViewById(R.id.previewImageView);
		thumbImageView = (ImageView) findViewById(R.id.thumbImageView);

		makeCamBtn = (Button) findViewById(R.id.makeCamBtn);
		makeCamSmallBtn = (Button) findViewById(R.id.makeCamSmallBtn);
		makeCamLibraryBtn = (Button) findViewById(R.id.makeCamLibraryBtn);
		scoreView = (RelativeLayout) findViewById(R.id.scoreView);

		averageText = (TextView) findViewById(R.id.textView2);
		value1Text = (TextView) findViewById(R.id.textView4);
		value0Text = (TextView) findViewById(R.id.textView6);
		thresholdText = (TextView) findViewById(R.id.textView8);
		// The same temporary file serves both the system camera and MakeCameraActivity results,
		// since both use request code 1.
		tmpImagePath = AppDirs.getTmpDir() + "/tmp.png";
		Intent intent = this.getIntent();
		if (intent.hasExtra("itemId")) {
			itemId = intent.getStringExtra("itemId");
		}
		if (intent.hasExtra("albumId")) {
			albumId = intent.getStringExtra("albumId");
		}
		if (intent.hasExtra("selectIndex")) {
			selectIndex = intent.getIntExtra("selectIndex", -1);
		}
		
		if (intent.hasExtra("isFromUser")) {
			isFromUser = intent.getBooleanExtra("isFromUser", false);
		}
		if (intent.hasExtra("orgFacePoints")) {
			orgFacePoints = (HashMap) intent.getSerializableExtra("orgFacePoints");
		}

		// Without face points no layout math is possible, so the activity leaves before any view
		// is sized or a thread is started.
		if(orgFacePoints == null){
			//go back
			this.handleBack();
			return;
		}

		layoutFaceIcon();

		bindListeners();
		// The dialog is shown before the cascade thread starts, so it covers the whole loading
		// phase.
		progressDialog = LoadingDialogs.showLoadingDialog(activity, "");
		CascadeLoadThread clt = new CascadeLoadThread(this);
		clt.start();
	}

	/**
	 * Crops a face thumbnail from tmp_res.jpg and lays out the full image and the round make
	 * button over the face, all in screen pixels.
	 */
	private void layoutFaceIcon(){
		String srcFile = AppDirs.getTmpDir() + "/tmp_res.jpg";

		int thumbWidth = (int) (AppUtils.getScreenWidth(activity) * 0.5);
		// Thumbnail keeps a 6:8 shape, e.g. half of a 1080-pixel screen gives 540 by 720.
		int thumbHeight = thumbWidth * 8 / 6;
		RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(
				thumbWidth, thumbHeight);
		thumbParams.setMargins(
				(int) (AppUtils.getScreenWidth(activity) * 0.5), 0, 0, 0);
		thumbView.setLayoutParams(thumbParams);

		InputStream is = null;
		try {
			is = new FileInputStream(new File(srcFile));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null, options);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		float eyeDistance = ((Float) orgFacePoints.get("eyesDistance")).floatValue();

		// With an eye distance of 40 the radius is 100, giving a 200x300 bitmap; a midpoint at
		// (300, 400) is drawn from (-200, -300), so the face midpoint lands at (100, 100).
		int makeRadius = (int) (eyeDistance * 2.5);
		int cx = (int) (makeRadius - (Float) orgFacePoints.get("midPointX"));
		int cy = (int) (makeRadius - (Float) orgFacePoints.get("midPointY"));
		Bitmap bmp2 = Bitmap.createBitmap(makeRadius * 2, makeRadius * 3, Bitmap.Config.ARGB_8888);
		Canvas canvas  = new Canvas(bmp2);
		canvas.drawBitmap(scaledBitmap, cx, cy,null);

		thumbImageView.setImageBitmap(bmp2);
		iconThumbImageView.setImageBitmap(bmp2);

		// The image is fitted to screen height: a 1280-high image on a 1920-high screen scales by
		// 1.5, so 960 wide becomes 1440 and each side margin is (1080 - 1440) / 2 = -180, trimming
		// both sides equally.
		float scaleRatio = 1.0f * AppUtils.getScreenHeight(activity) / scaledBitmap.getHeight();
		int imageWidth = (int) (scaledBitmap.getWidth() * scaleRatio);
		RelativeLayout.LayoutParams sourceParams = new RelativeLayout.LayoutParams(
				imageWidth, AppUtils.getScreenHeight(activity));

		sourceParams.setMargins(
				(AppUtils.getScreenWidth(activity) - imageWidth) / 2, 0,
				(AppUtils.getScreenWidth(activity) - imageWidth) / 2, 0);
		resImageView.setLayoutParams(sourceParams);
		resImageView.setImageBitmap(scaledBitmap);

		float xoffset = (AppUtils.getScreenWidth(activity) - (scaledBitmap.getWidth() * scaleRatio))/2;
		float eye_distance = ((Float) orgFacePoints.get("eyesDistance")).floatValue() * scaleRatio;

		float face_width = scaledBitmap.getWidth() * scaleRatio;
		// face_width divided by the bitmap width is just scaleRatio, so mx is the scaled midpoint
		// x shifted by the same centering offset the image uses.
		float mx = xoffset + ((Float) orgFacePoints.get("midPointX")).floatValue() * face_width / scaledBitmap.getWidth();

		float face_height = scaledBitmap.getHeight() * scaleRatio;
		float my = ((Float) orgFacePoints.get("midPointY")).floatValue() * face_height / scaledBitmap.getHeight();

		int buttonDiameter = (int)(eye_distance * 4);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonDiameter, buttonDiameter);
		// The button is centered horizontally on the midpoint and starts 40% of its diameter above
		// it; an eye distance of 60 gives a 240 diameter placed at (mx - 120, my - 96).
		buttonParams.setMargins((int)(mx - buttonDiameter * 0.5), (int)(my - buttonDiameter * 0.4),0,0);
		makeBtn.setLayoutParams(buttonParams);
		makeView.setVisibility(View.GONE);
		makeBtn.setVisibility(View.GONE);
	}

	private void bindListeners() {
		// Must run before any native method is called; it runs only from onCreate, after the
		// face-point check.
		System.loadLibrary("native_filter");

		backBtn.setOnClickListener(new ActionClickListener2(this));
		helpBtn.setOnClickListener(new HelpClickListener(this));
		makeCamBtn.setOnClickListener(new PickClickListener(this));
		makeCamSmallBtn.setOnClickListener(new IconModeSecondClickListener(this));
		makeCamLibraryBtn.setOnClickListener(new IconModeFirstClickListener(this));
		remakeBtn.setOnClickListener(new IconRemakeClickListener(this));
		cancelBtn.setOnClickListener(new IconCancelClickListener(this));
		confirmBtn.setOnClickListener(new IconActionClickListener(this));
	}

	/**
	 * Returns true only when all three cascade files exist in the makeup directory; the File
	 * fields are set even when it returns false.
	 */
	final boolean checkCascadeFiles() {
		boolean result = false;
		try {
			faceModelDir = new File(AppDirs.getMakeupDir());
			faceCascadeFile = new File(faceModelDir,
					"haarcascade_frontalface_alt2.xml");
			leftEyeCascadeFile = new File(faceModelDir,
					"haarcascade_mcs_lefteye.xml");
			rightEyeCascadeFile = new File(faceModelDir,
					"haarcascade_mcs_righteye.xml");
			result = faceCascadeFile.exists() && leftEyeCascadeFile.exists()
					&& rightEyeCascadeFile.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies a raw resource to a file in 4096-byte chunks; I/O errors are only printed, so callers
	 * get no signal that the copy failed.
	 */
	final void copyRawResource(Context context, int id, File file) {
		try {
			InputStream in = context.getResources().openRawResource(id);
			FileOutputStream out = new FileOutputStream(file);

			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void chooseSource(int index) {
		selectIndex = index;
		selectCameraType();
	}

	private void useDefaultImage() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon1);
		showPreview(bitmap);
		processBitmap(bitmap);
	}

	/**
	 * Picks the source from selectIndex: 0 opens the gallery with request 2, 1 and 2 use request 1
	 * (system camera or MakeCameraActivity), and any other index uses the bundled example image.
	 */
	final void selectCameraType() {
		String[] methods = new String[] { "from_library", "sys_camera",
				"nvshen_camera", "example" };
		// Tracking runs before the branch and reads methods[selectIndex], so the index is needed
		// in range even for the example path.
		AppUtils.trackEvent(activity, "camera", "select_camera_type",
				methods[selectIndex], "");

		// Reset before every choice so only the example branch leaves it true.
		isExample = false;
		if (selectIndex == 0) {
			pickFromLibrary();
		} else if (selectIndex == 1) {
			startCameraCapture();
		} else if (selectIndex == 2) {
			Intent intent = new Intent(activity, MakeCameraActivity.class);
			intent.putExtra("isFromUser", isFromUser);
			intent.putExtra("orgFacePoints", orgFacePoints);
			this.startActivityForResult(intent, 1);
			this .overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
		} else {
			isExample = true;
			useDefaultImage();
		}

	}

	/**
	 * Hides preview, tab bar and scores, and shows the make view only while no processing is under
	 * way.
	 */
	final void showMakeView() {
		previewView.setVisibility(View.GONE);
		tabBar.setVisibility(View.GONE);
		scoreView.setVisibility(View.GONE);
		makeView.setVisibility(isProcessing == false ? View.VISIBLE : View.GONE);
	}

	private void startCameraCapture() {
		Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
		// "output" is the MediaStore extra-output key, so the camera writes the full photo to
		// tmpImagePath rather than returning a thumbnail.
		cameraintent.putExtra("output",
				Uri.fromFile(new File(tmpImagePath)));
		this.startActivityForResult(cameraintent, 1);

	}

	private void pickFromLibrary() {
		Intent pickintent = new Intent(Intent.ACTION_PICK, null);
		pickintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");

		this.startActivityForResult(pickintent, 2);

	}

	/**
	 * Steps back to the make view only when both the make and preview views are visible and no
	 * processing is running; in any other state the activity closes with the right-slide
	 * animation.
	 */
	final void handleBack() {
		if (makeView.getVisibility() == View.VISIBLE
				&& previewView.getVisibility() == View.VISIBLE
				&& isProcessing == false) {
			showMakeView();
		} else {
			this.finish();
			this .overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press goes through handleBack; other keys fall through unhandled because
		// false is returned.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.handleBack();
		}
		return false;
	}

	final void showRemakeControls() {
		tabBar.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.GONE);
		confirmBtn.setVisibility(View.GONE);
		remakeBtn.setVisibility(View.VISIBLE);
	}

	private void showResultControls() {
		tabBar.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.VISIBLE);
		remakeBtn.setVisibility(View.GONE);
	}

	/**
	 * A null bitmap is skipped entirely, so no dialog is shown for a failed decode.
	 */
	private void processBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			progressDialog.show();
			FaceMakeupThread fmt = new FaceMakeupThread(this, bitmap);
			fmt.start();
		}

	}

	final void detectFaceOnly() {
		progressDialog.show();
		FaceLandmarkThread flt = new FaceLandmarkThread(this);
		flt.start();
	}

	/**
	 * Without a network the landmarks are found on the device; with one, IconUploadThread runs
	 * instead.
	 */
	final void retryDetection() {
		boolean hasNetwork = AppUtils.isNetworkAvailable(activity);
		if (hasNetwork == false) {
			detectFaceOnly();
		} else {
			progressDialog.show();
			IconUploadThread upt = new IconUploadThread(this);
			upt.start();
		}
	}

	/**
	 * Returns -1 when the entry cannot be read as JSON; stored values must be Integer because of
	 * the cast.
	 */
	private int getLandmarkPoint(int i, int j) {
		int value = -1;
		try {
			JSONArray oneArray = (JSONArray) landmarkArray.opt(i);
			value = (Integer) oneArray.get(j);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Must run on the UI thread because it updates text views and visibility as well as dismissing
	 * the dialog.
	 */
	final void computeScore(int i) {
		// compute score
		threshold = i;
		String scoreImagePath = AppDirs.getTmpDir() + "/tmp_tomask.png";
		Bitmap newBitmap=Bitmap.createScaledBitmap(sourceBitmap, 160, 160, true);
		int dx = getLandmarkPoint(39, 0) - getLandmarkPoint(38, 0);
		int dy = getLandmarkPoint(39, 1) - getLandmarkPoint(38, 1);
		// The tilt comes from landmarks 38 to 39, e.g. dx 20 and dy 20 give 45 degrees and the
		// image is rotated by -45; a dy of 0 always gives 0 degrees, whatever the sign of dx.
		double theta = dy == 0 ? 0.0 : (float) Math.atan2(dy, dx) * 180.0 / Math.PI;

		newBitmap = BitmapUtil.rotateBitmap(newBitmap, 0 - (int) theta, true);

		// For an unrotated 160-pixel image diamnt is 32 and ox is 48, so the crop is 64x80 taken
		// from x 48 to 112 and y 48 to 128; the rotated bitmap's own width is used, so rotation
		// changes these numbers.
		int diamnt = (int) (newBitmap.getWidth() * 0.2), ox = (int) (newBitmap
				.getWidth() * 0.5 - diamnt), oy = ox;

		Bitmap bmp = Bitmap.createBitmap(diamnt * 2, (int) (diamnt * 2.5),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(newBitmap, 0 - ox, 0 - oy, null);

		BitmapUtil.saveBitmap(bmp, scoreImagePath);
		TomaskByThreshold();
		Bitmap maskBmp = BitmapFactory.decodeFile(scoreImagePath);
		Bitmap intersectBmp = BitmapUtil.applyMask(bmp,
				MakeupModel.toLightnessMap(maskBmp));
		scoreResults = MakeupModel.computeRegionCoverage(intersectBmp);
		// Integer mean of the two regions, e.g. 71 and 84 give 77.
		averageScore = (scoreResults[0] + scoreResults[1]) / 2;

		value1Text.setText(scoreResults[1] + "");
		value0Text.setText(scoreResults[0] + "");
		thresholdText.setText(threshold + "");
		averageText.setText(averageScore + "");

		scoreView.setVisibility(View.VISIBLE);
		intersectBmp.recycle();
		this.showResultControls();
		progressDialog.dismiss();
	}

	/**
	 * The "logined" config must read exactly "YES"; otherwise LoginActivity opens with request 10,
	 * whose success result calls this method again.
	 */
	final void checkLoginThenSave() {
		String logined = AppUtils.getConfig("logined");
		if (logined.equals("YES") == false) {
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			loginIntent.putExtra("loginType", "make_icon");
			this.startActivityForResult(loginIntent, 10);
		} else {
			// Replaces the shared dialog with a cancelable one, so later show and dismiss calls
			// act on this new instance.
			progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, 
					"");
			ResourceUseThread rut = new ResourceUseThread(this);
			rut.start();
		}

	}

	/**
	 * Reached after a successful account binding (request 11); averageScore is sent as the
	 * tracking value.
	 */
	final void finishUpload() {
		progressDialog.show();
		AppUtils.trackEvent(activity, "camera", "done", "", averageScore + "");
		IconSaveThread ist = new IconSaveThread(this);
		ist.start();
	}

	private void showPreview(Bitmap bitmap) {
		previewBitmap = bitmap;
		previewImageView.setImageBitmap(bitmap);

		// The preview box is as tall as the thumbnail and keeps the image's aspect: a 1080-pixel
		// screen gives height 720, and a 640x960 image gets width 480 with side margins of (540 -
		// 480) / 2 = 30.
		int scoreHeight = (int) (AppUtils.getScreenWidth(activity) * 0.5 * 8 / 6);
		int scoreWidth = (int) (1.0f * scoreHeight / bitmap.getHeight() * bitmap
				.getWidth());
		RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(
				scoreWidth, scoreHeight);
		scoreParams.setMargins(
				(AppUtils.getScreenWidth(activity) / 2 - scoreWidth) / 2, 0,
				(AppUtils.getScreenWidth(activity) / 2 - scoreWidth) / 2, 0);
		previewImageView.setLayoutParams(scoreParams);

		previewView.setVisibility(View.VISIBLE);
		makeView.setVisibility(View.GONE);
	}

	private Bitmap decodeSampledBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions and returns no pixels; the second pass
			// decodes with the chosen sample size.
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream boundsIn = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(boundsIn, null, opts);
			boundsIn.close();

			int imageHeight = opts.outHeight;
			int imageWidth = opts.outWidth;
			int scale = 1;

			// Sample by the larger of the two 640-pixel ratios, but only when the smaller one is
			// at least 1. For 1920x1280 that gives 3 and 2, so scale is 3. For 600x2000 it gives 0
			// and 3, so scale stays 1. When both ratios are equal, as with 1280x1280, the first
			// branch matches and scale is 2.
			int widthscale = imageWidth / 640;
			int heightscale = imageHeight / 640;
			// sample by the larger scale, only when the smaller one is at least 1
			if (widthscale <= heightscale && widthscale >= 1) {
				scale = heightscale;
			} else if (widthscale > heightscale && heightscale >= 1) {
				scale = widthscale;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;
			// The Uri is opened a second time because the bounds pass has already consumed the
			// first stream.
			InputStream decodeIn = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(decodeIn, null, opts);
			decodeIn.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Returns null when either stream cannot be opened or read, and callers skip the preview
		// in that case.
		return bitmap;
	}

	@SuppressLint("HandlerLeak")
	Handler loadFaceHandler = new CheckEnvironmentHandler(this);
	@SuppressLint("HandlerLeak")
	Handler makeIconHandler = new FaceDetectHandler(this);
	@SuppressLint("HandlerLeak")
	Handler cameraResultHandler = new LandmarkHandler(this);
	@SuppressLint("HandlerLeak")
	Handler defaultImageHandler = new ScoreResultHandler(this);
	@SuppressLint("HandlerLeak")
	Handler selectSourceHandler = new SaveResultHandler2(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		
		// Login and bind results are handled first; their request codes then reach the default
		// case of the switch below.
		if (requestCode == 10 && resultCode == 1) {
			LoadingDialogs.showTipToast(activity, "登录成功", "success");
			checkLoginThenSave();
		}

		if (requestCode == 11) {
			if (resultCode == 1) {
				LoadingDialogs.showTipToast(activity, "绑定成功", "success");
				AppUtils.trackEvent(activity, "make_icon", "bindAccount",
						"done", "");
				finishUpload();
			} else {
				LoadingDialogs.showTipToast(activity, "绑定失败，请重试", "error");
				AppUtils.trackEvent(activity, "make_icon", "bindAccount",
						"cancel", "");
			}
		}
		
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Bitmap bitmap = decodeSampledBitmap(Uri
						.fromFile(new File(tmpImagePath)));
				if (bitmap != null) {
					showPreview(bitmap);
					processBitmap(bitmap);
				}
			} else if (resultCode == 2) {
				chooseSource(0);
			} else if (resultCode == 3) {
				chooseSource(1);
			} else {
				// A cancelled capture only closes or steps back while processing is under way;
				// otherwise the screen stays as it is.
				if (isProcessing == true) {
					handleBack();
				}
			}
			break;
		case 2:
			// A gallery pick returns its image as the intent's data Uri, and a null intent means
			// the pick was cancelled.
			if (intent != null) {
				try {

					Uri selectedImage = intent.getData();
					Bitmap bitmap = decodeSampledBitmap(selectedImage);
					if (bitmap != null) {
						showPreview(bitmap);
						processBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (isProcessing == true) {
					handleBack();
				}
			}
			break;
		default:
			break;
		}
	}

}
