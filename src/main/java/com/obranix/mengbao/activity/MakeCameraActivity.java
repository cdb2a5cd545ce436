/*
 * Shows a camera preview beside a thumbnail of a saved face, and hands a photo path back to the
 * launching screen. onCreate reads optional face landmarks from the intent, builds the mask and
 * thumbnail in setupLayout, and wires the buttons and accelerometer in initListeners. If camera
 * permission is held, it then shows a loading dialog and posts a delayed runnable. openCamera
 * creates the CameraHandler that takePhoto relies on, so it must run before a photo is taken. Both
 * exits, goBack and finishWithResult, set a result on the incoming intent and finish with a slide
 * animation.
 */
package com.obranix.mengbao.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.camera.CameraController;
import com.obranix.mengbao.camera.CameraSurfaceView;
import com.obranix.mengbao.camera.util.DisplayUtil;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.MatrixTransformView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class MakeCameraActivity extends Activity{
	
	Activity activity;
	private Button backBtn;
	private Button takePhotoBtn;
	private Button helpBtn;
	private Button selectBtn;
	private Button syscameraBtn;
	private Button flashBtn;
	private Button switchBtn;
	RelativeLayout cameraView;
	RelativeLayout frameView;
	RelativeLayout thumbView;
	RelativeLayout iconTipView;
	private MatrixTransformView maskImageView;
	Dialog progressDialog;
	boolean flagS = false;
	boolean flagT = false;
	/**
	 * Forced true in onCreate when no face points arrive, so the landmark branch in setupLayout
	 * only runs with a non-null map.
	 */
	boolean isFromUser = false;
	int flagV = 0;
	/**
	 * Landmarks keyed "eyesDistance", "midPointX" and "midPointY"; setupLayout casts each value to
	 * Float, so any other value type throws ClassCastException.
	 */
	private HashMap facePoints = null;
	/**
	 * Sent back to the caller as the "file" extra by finishWithResult.
	 */
	private String tmpImagePath;
 	String faceFilepath;
	CameraSurfaceView surfaceView = null;
	/**
	 * Null until openCamera runs; takePhoto posts to it.
	 */
	private CameraHandler cameraHandler = null;
	/**
	 * Obtained in initListeners during onCreate, so it is set before onResume and onPause use it.
	 */
	private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    
    ImageView thumbImageView;
    Bitmap thumbBitmap;
    Button camPosBtn;
    TextView posLabel;
    				
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_makecamera);
	
		activity = this;
		backBtn = (Button) findViewById(R.id.backBtn);
		takePhotoBtn = (Button) findViewById(R.id.takePhotoBtn);
		helpBtn = (Button) findViewById(R.id.helpBtn);
		selectBtn = (Button) findViewById(R.id.selectBtn);
		syscameraBtn = (Button) findViewById(R.id.syscameraBtn);
		flashBtn = (Button) findViewById(R.id.flashBtn);
		switchBtn = (Button) findViewById(R.id.switchBtn);
		
		cameraView = (RelativeLayout) findViewById(R.id.cameraView);
		frameView = (RelativeLayout) findViewById(R.id.frameView);
		thumbView = (RelativeLayout) findViewById(R.id.thumbView);
		iconTipView = (RelativeLayout) findViewById(R.id.iconTipView);
		maskImageView = (MatrixTransformView) findViewById(R.id.maskImageView);
		thumbImageView = (ImageView) findViewById(R.id.thumbImageView);
		posLabel = (TextView) findViewById(R.id.posLabel);
		camPosBtn = (Button) findViewById(R.id.camPosBtn);
		
		
		Intent intent = getIntent();
		if(intent.hasExtra("isFromUser")){
			isFromUser = intent.getBooleanExtra("isFromUser",false);
		}
		
		if(intent.hasExtra("orgFacePoints")){
			facePoints = (HashMap) intent.getSerializableExtra("orgFacePoints");
		}
		
		// A missing or null extra leaves facePoints null, which is treated as the user's own
		// session.
		if(facePoints == null){
			isFromUser = true;
		}
		
		tmpImagePath = AppDirs.getTmpDir() +"/tmp.png";
		faceFilepath = AppDirs.getTmpDir() +"/tmp_res.jpg";
		setupLayout();
		initListeners();
		if (!AppUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
				LoadingDialogs.showTipToast(activity,"请检查是否开启摄像头权限","error");
			}else{
			// The dialog is kept in progressDialog so finishWithResult or a failed takePhoto can
			// dismiss it.
			progressDialog = LoadingDialogs.showLoadingDialog(activity,"");
			Handler handler = new Handler();
			handler.postDelayed(new CameraDismissRunnable(this), 500);
		}
		
	}
	
	
	private void setupLayout(){
		// Everything below is sized from half the screen width; for a 1080 px screen width is 540.
		int width = (int)(AppUtils.getScreenWidth(activity) * 0.5);
		Bitmap originMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cam_mask);
		float pathxFacePoint = width * 0.5f;
		// Target point for the face midpoint: x = 270 and y = (int)(540 * 1.305) = 704, times
		// 0.3716475, about 261.6.
		float pathyFacePoint = (int)(width * 1.305f) * 1.0f * 0.3716475f;
		float ratio = width*1.0f/originMaskBitmap.getWidth();
		float sx = 0.0f;
		float sy = 0.0f;
		// Scales the mask so the eye distance becomes 22% of width, then shifts the midpoint onto
		// the target point. With eyesDistance 99 the ratio is 118.8 / 99 = 1.2, and midPointX 300
		// gives sx = 270 - 360 = -90.
		if(!isFromUser){
			float newCenterDis = width*1.0f*0.22f;
			float srcCenterDis =  (Float)facePoints.get("eyesDistance");
			ratio = newCenterDis/srcCenterDis;
			sx = pathxFacePoint - (Float)facePoints.get("midPointX")*ratio;
			sy = pathyFacePoint -  (Float)facePoints.get("midPointY")*ratio;
			thumbView.setBackgroundResource(R.drawable.transparent);
		}
		
		maskImageView.setBitmap(originMaskBitmap);
		// reset clears any earlier matrix, so the scale and the translation are not applied on top
		// of an old transform.
		maskImageView.reset();
		maskImageView.preScale(ratio, ratio, 0, 0);
		maskImageView.postTranslate(sx, sy);
	
		
		// Integer arithmetic keeps a 3:4 box: 540 * 8 / 6 = 720.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width,(int)(width * 8/6));
		layoutParams2.setMargins((int)(AppUtils.getScreenWidth(activity)*0.5), 0, 0, 0);
		thumbView.setLayoutParams(layoutParams2);
		
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(width,AppUtils.dpToPx(activity,40));
		layoutParams3.setMargins(0, (int)AppUtils.dpToPx(activity,170), 0, 0);
		posLabel.setLayoutParams(layoutParams3);
		
		
		FileInputStream faceIs = null;
		try {
			// If the file is missing, the exception is only printed and faceIs stays null for the
			// decode below.
			faceIs = new FileInputStream(new File(faceFilepath));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		BitmapFactory.Options myOptions = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, which halves the memory of the
		// decoded face.
		myOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap faceScaleBitmap = BitmapFactory.decodeStream(faceIs,null,myOptions);
		AppUtils.closeQuietly(faceIs);
		
		// The thumbnail is 5 eye-distances wide and 7.5 tall, with the face midpoint drawn at
		// (left, top). With eyesDistance 99, left = top = 247, the bitmap is 494 x 741, and
		// midpoint (300, 200) gives offsets (-53, 47).
		if(facePoints != null){
			int left = (int)(((Float)facePoints.get("eyesDistance"))*2.5);
			int top = (int)(((Float)facePoints.get("eyesDistance"))*2.5);
			int offsetXRight = (int)(left - (Float)facePoints.get("midPointX"));
			int offsetYDown = (int)(top - (Float)facePoints.get("midPointY"));
			thumbBitmap = Bitmap.createBitmap(2*left,3*top, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumbBitmap);
			canvas.drawBitmap(faceScaleBitmap, offsetXRight, offsetYDown,null);
			
			thumbImageView.setImageBitmap(thumbBitmap);
			thumbView.setBackgroundResource(R.drawable.transparent);
		}
		
		
		selectBtn.setVisibility(View.VISIBLE);
		syscameraBtn.setVisibility(View.VISIBLE);
		helpBtn.setVisibility(View.GONE);
		maskImageView.setVisibility(View.GONE);
	}
	
	private void initListeners() {
		// Loads the native_filter library when the listeners are set up, which happens once per
		// onCreate.
		System.loadLibrary("native_filter");
		backBtn.setOnClickListener(new CameraPrimaryClickListener(this));
		takePhotoBtn.setOnClickListener(new CameraSecondaryClickListener(this));
		switchBtn .setOnClickListener(new CameraTertiaryClickListener(this));
		helpBtn.setOnClickListener(new ToggleVisibilityClickListener(this));
		selectBtn.setOnClickListener(new CameraConfirmClickListener(this));
		syscameraBtn.setOnClickListener(new CameraAltResultClickListener(this));
		camPosBtn.setOnClickListener(new CameraSwitchClickListener(this));
		// The listener is only created here; it receives events after onResume registers it.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	      sensorListener = new TiltSensorListener(this);
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reads the code from the event rather than the keyCode parameter, and acts only on the
		// down action.
		int keyCodes = event.getKeyCode();
		if (keyCodes == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		// Returns false for every key, so no key event is reported as consumed.
		return false;
	}

	
	
	// Stops listening to the sensor and closes this screen with RESULT_CANCELED
	final void goBack() {
		// Unregisters first so no sensor callbacks reach a finishing activity.
		sensorManager.unregisterListener(sensorListener);
		Intent intent = getIntent();
		// Hands back the unchanged incoming intent, so the caller gets no "file" extra.
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}
	
	@Override
	protected void onResume() {
		// Registration here is paired with the unregister in onPause, so the accelerometer is only
		// read while the screen is in the foreground.
		Sensor sensor;
	    sensor = sensorManager
	        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    // SensorEventListener回调函数更新频率：FASTEST < GAME < UI < NORMAL.
	    sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}

	
	// use this function to open Camera
	final void openCamera() {
		// 打开闪光灯按钮一直隐藏
		flashBtn.setVisibility(View.GONE);
		// 只有双摄像头的机器显示切换摄像头的按钮
		switchBtn.setVisibility(CameraController.getInstance().hasMultipleCameras() ? View.VISIBLE : View.GONE);

		// 设置拍照回调函数
		cameraHandler = new CameraHandler();
		// the camera is up from here, so TiltSensorListener may show the hold-upright label
		flagS = true;

		try {
			surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
			// 根据手机宽高定义预览宽高 保证预览不会变形
			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			// Each side is half of the screen's size; a 1080 x 1920 screen gives a 540 x 960
			// preview.
			Point p = DisplayUtil.getScreenMetrics(this);
			params.width = (int)(p.x * 0.5);
			params.height = (int)(p.y * 0.5);
			surfaceView.setLayoutParams(params);

			// 检查下摄像头是否正常开启
			cameraHandler.sendEmptyMessageDelayed(4, 2000);
		} catch (Exception e) {
			LoadingDialogs.showTipToast(activity,"请检查是否开启摄像头权限","error");
			e.printStackTrace();
		}
	}
	
	
	
	private void finishWithResult(){
		// progressDialog is null when permission was missing and no photo was started.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		Intent intent = getIntent();
		// The path is added to the intent the activity was launched with, so extras the caller
		// sent are returned as well.
		intent.putExtra("file",tmpImagePath);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		overridePendingTransition (R.anim.slide_in,R.anim.slide_out); 
	}

	
	final void takePhoto() {
		if (flagT && !flagT) {
			LoadingDialogs.showTipToast(activity,"^_^ 请垂直拿手机","error");
			return;
		}
		progressDialog = LoadingDialogs.showLoadingDialog(activity,"");
	
		try {
			// Hiding the button stops a second capture while the dialog is up; the delayed message
			// 2 finishes the screen one second later.
			takePhotoBtn.setVisibility(View.GONE);
			CameraController.getInstance().takePicture();
			cameraHandler.sendEmptyMessageDelayed(2, 1000);
		} catch (Exception e) {
			// On failure the dialog and the button are restored, so the user can try again.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			takePhotoBtn.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	
	
	// use this function to change built in camera
	final void switchCamera() {
		try {
			// 先将索引设定为当前的另外一个索引
			int index = (CameraController.getInstance().getCameraId() + 1)
					% 2;
			// The current camera is stopped before the other is opened, then the preview is
			// restarted on the same surface.
			CameraController.getInstance().stopCamera();
			CameraController.getInstance().openCamera(null, index);
			CameraController.getInstance().startPreview(surfaceView.getSurfaceHolder(),
					DisplayUtil.getScreenMetrics(activity));
			surfaceView.refreshPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class CameraHandler extends Handler {


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				if (CameraController.getInstance().getCamera() == null) {
					LoadingDialogs.showTipToast(activity,"请检查是否开启摄像头权限","error");
				}
				break;
			case 2:
				if (CameraController.getInstance().getCamera() != null) {
					finishWithResult();
				}
				break;

			case 3:
				if (CameraController.getInstance().getCamera() != null) {
					switchCamera();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}
	
	
}
