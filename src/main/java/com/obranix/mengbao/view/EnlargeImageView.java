package com.obranix.mengbao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指放大、放大后可拖动的图片视图。缩放 1 为适应视图大小。
 */
public class EnlargeImageView extends ImageView {

	public interface ZoomStateListener {
		void onZoomStateChanged();
	}

	static final float MAX_ZOOM = 4.0f;

	private final Matrix matrix = new Matrix();
	private float zoom = 1.0f;
	private float offsetX = 0;
	private float offsetY = 0;
	private float lastX;
	private float lastY;
	private final ScaleGestureDetector scaleDetector;
	private ZoomStateListener zoomStateListener;

	public EnlargeImageView(Context context) {
		this(context, null);
	}

	public EnlargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ZoomListener());
	}

	public void setOnTouchImageViewListener(ZoomStateListener listener) {
		zoomStateListener = listener;
	}

	public boolean isZoomed() {
		return zoom != 1.0f;
	}

	public void setZoom(float zoom) {
		this.zoom = Math.max(1.0f, Math.min(MAX_ZOOM, zoom));
		if (this.zoom == 1.0f) {
			offsetX = 0;
			offsetY = 0;
		}
		updateMatrix();
		if (zoomStateListener != null) {
			zoomStateListener.onZoomStateChanged();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		zoom = 1.0f;
		offsetX = 0;
		offsetY = 0;
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	// 先居中适应视图，再按 zoom 以视图中心放大并平移
	private void updateMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		matrix.reset();
		RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
		// 平移不超过放大后多出的部分
		float maxX = getWidth() * (zoom - 1) / 2;
		float maxY = getHeight() * (zoom - 1) / 2;
		offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
		offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
		matrix.postTranslate(offsetX, offsetY);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed() && !scaleDetector.isInProgress()) {
				offsetX += event.getX() - lastX;
				offsetY += event.getY() - lastY;
				updateMatrix();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		// 未放大时也让点击等事件照常发生
		super.onTouchEvent(event);
		return true;
	}

	class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			setZoom(zoom * detector.getScaleFactor());
			return true;
		}
	}
}
