package com.obranix.mengbao.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obranix.mengbao.camera.util.DisplayUtil;

/**
 * Camera preview surface: opens the camera through CameraController when its surface is created,
 * starts the preview when the surface is sized and releases the camera when it is destroyed.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.setFormat(android.graphics.PixelFormat.TRANSPARENT);
		surfaceHolder.addCallback(this);
	}

	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	// 切换摄像头后重新布局，让新的预览铺满
	public void refreshPreview() {
		requestLayout();
		invalidate();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CameraController controller = CameraController.getInstance();
		controller.openCamera(null, controller.getCameraId());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		CameraController.getInstance().startPreview(holder, DisplayUtil.getScreenMetrics(getContext()));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CameraController.getInstance().stopCamera();
	}
}
