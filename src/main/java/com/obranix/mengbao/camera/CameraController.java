package com.obranix.mengbao.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;

import java.util.List;

/**
 * Holds the one open android.hardware.Camera: opens it by id, previews on a surface, takes a
 * picture into the tmp dir and releases it.
 */
public class CameraController {
	private static CameraController instance;

	private Camera camera;
	private int cameraId = 0;

	private CameraController() {
	}

	public static synchronized CameraController getInstance() {
		if (instance == null) {
			instance = new CameraController();
		}
		return instance;
	}

	public Camera getCamera() {
		return camera;
	}

	public int getCameraId() {
		return cameraId;
	}

	public boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}

	// 打开摄像头；previewCallback 可以为 null
	public void openCamera(Camera.PreviewCallback previewCallback, int cameraId) {
		if (camera != null) {
			stopCamera();
		}
		this.cameraId = cameraId;
		try {
			camera = Camera.open(cameraId);
			if (previewCallback != null) {
				camera.setPreviewCallback(previewCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			camera = null;
		}
	}

	// 开始预览，预览和照片尺寸取最接近屏幕比例的一档
	public void startPreview(SurfaceHolder holder, Point screen) {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			// the preview is shown in portrait, so the camera's long side runs along the screen height
			float screenRatio = 1.0f * Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y));
			Camera.Size previewSize = closestSize(params.getSupportedPreviewSizes(), screenRatio);
			if (previewSize != null) {
				params.setPreviewSize(previewSize.width, previewSize.height);
			}
			Camera.Size pictureSize = closestSize(params.getSupportedPictureSizes(), screenRatio);
			if (pictureSize != null) {
				params.setPictureSize(pictureSize.width, pictureSize.height);
			}
			params.setPictureFormat(android.graphics.ImageFormat.JPEG);
			camera.setParameters(params);
			camera.setDisplayOrientation(getRotation());
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 拍照，照片转正后存到 tmp/tmp.png
	public void takePicture() {
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				savePicture(data);
			}
		});
	}

	public void stopCamera() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera = null;
		}
	}

	private void savePicture(byte[] data) {
		Bitmap bitmap = null;
		if (data != null && data.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(isFrontCamera() ? (360 - getRotation()) % 360 : getRotation());
		// the front camera's picture is mirrored back to what the preview showed
		if (isFrontCamera()) {
			matrix.postScale(-1, 1);
		}
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapUtil.saveBitmap(rotated, AppDirs.getTmpDir() + "/tmp.png");
		if (rotated != bitmap) {
			rotated.recycle();
		}
		bitmap.recycle();
	}

	private boolean isFrontCamera() {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		} catch (Exception e) {
			return false;
		}
	}

	// 竖屏下预览需要转的角度（后摄照片同此角度）
	private int getRotation() {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return (360 - info.orientation % 360) % 360;
			}
			return info.orientation % 360;
		} catch (Exception e) {
			return 90;
		}
	}

	private static Camera.Size closestSize(List<Camera.Size> sizes, float ratio) {
		if (sizes == null) {
			return null;
		}
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			float diff = Math.abs(1.0f * Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height)) - ratio);
			// equal ratios keep the larger size
			if (best == null || diff < bestDiff - 0.001f || (Math.abs(diff - bestDiff) <= 0.001f && size.width > best.width)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}
}
