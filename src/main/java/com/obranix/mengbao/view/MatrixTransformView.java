package com.obranix.mengbao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用一个矩阵绘制位图的视图：reset 后依次 preScale / postTranslate / postRotate。
 */
public class MatrixTransformView extends View {
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;

	public MatrixTransformView(Context context) {
		super(context);
	}

	// 布局里声明时用的构造方法
	public MatrixTransformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void reset() {
		matrix.reset();
		invalidate();
	}

	public void preScale(float sx, float sy, float px, float py) {
		matrix.preScale(sx, sy, px, py);
		invalidate();
	}

	public void postTranslate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		invalidate();
	}

	public void postRotate(float degrees, float px, float py) {
		matrix.postRotate(degrees, px, py);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}
}
