/*
 * Draws text with a colored outline by pairing this TextView with an unattached second TextView
 * whose paint strokes a 4 px outline. The copy is built from the same attributes and receives this
 * view's text, measure specs, layout bounds and layout params. It is drawn onto this view's canvas
 * before the normal text, so the fill lands on top of the outline.
 */
package com.obranix.mengbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView {
	private TextView strokeView = null;

	public StrokeTextView(Context context) {
		super(context);
		// Built from the same context only, so the copy does not share this view's text size or
		// style.
		strokeView = new TextView(context);
		setupStrokePaint();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeView = new TextView(context, attrs);
		setupStrokePaint();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeView = new TextView(context, attrs, defStyle);
		setupStrokePaint();
	}

	private void setupStrokePaint() {
		TextPaint tp = strokeView.getPaint();
		tp.setStrokeWidth(4);
		tp.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(Color.parseColor("#d70b30"));
		// Gravity is copied only once, at construction.
		strokeView.setGravity(this.getGravity());
	}

	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		super.setLayoutParams(layoutParams);
		strokeView.setLayoutParams(layoutParams);
	}

	public void setText(String text) {
		super.setText(text);
		syncText();
	}

	/**
	 * Copies this view's text to the stroke view only when it differs, so repeated measure passes
	 * don't keep invalidating.
	 */
	private void syncText() {
		CharSequence cs = strokeView.getText();
		if (cs == null || !cs.equals(getText())) {
			strokeView.setText(getText());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Syncing here also catches text set through TextView's CharSequence setters, which bypass
		// the String overload above.
		syncText();
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}

}
