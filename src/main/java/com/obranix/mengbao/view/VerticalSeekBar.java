/*
 * Turns a SeekBar on its side. Measurement and size changes swap width and height, drawing rotates
 * the canvas, and touches map the y position to progress with the bottom as 0 and the top as max.
 * Tracking start and stop go to its own SeekBarChangeListener, set through an overload of
 * setOnSeekBarChangeListener. setProgress also repositions a thumb given through setThumb along
 * the height.
 */
package com.obranix.mengbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar 
{
	public interface SeekBarChangeListener 
	{
		void onStartTrackingTouch(VerticalSeekBar seekBar);
		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
	
	private SeekBarChangeListener changeListener;
	/**
	 * The thumb passed to setThumb, kept so setProgress can place it.
	 */
	private Drawable thumb;
	
	public VerticalSeekBar(Context context) 
	{
		this(context, null);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.seekBarStyle);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public void setOnSeekBarChangeListener(SeekBarChangeListener listener) 
	{
		changeListener = listener;
	}
	
	void notifyStartTrackingTouch()
	{
		if(changeListener!=null) changeListener.onStartTrackingTouch(this);	
	}
	
	void notifyStopTrackingTouch() 
	{	
		if(changeListener!=null) changeListener.onStopTrackingTouch(this);
	}
	
	/**
	 * Places the thumb along the long axis, where w is the bar's length and is passed as
	 * getHeight(). With w 300, paddings 10, a thumb 40 wide and a thumb offset of 8, there are 300
	 * - 20 - 40 + 16 = 256 px of travel, so scale 0.5 puts the thumb at 128. A gap of
	 * Integer.MIN_VALUE keeps the thumb's previous top and bottom.
	 */
	private void setThumbBounds(int w, Drawable thumb, float scale, int gap)
	{
		int available = w - this.getPaddingLeft() - this.getPaddingRight();
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		available -= thumbWidth;
		
		available += this.getThumbOffset() * 2;
		int thumbPos = (int) (scale * available);
		
		int topBound, bottomBound;
		if (gap == Integer.MIN_VALUE) 
		{
			Rect oldBounds = thumb.getBounds();
			topBound = oldBounds.top;
			bottomBound = oldBounds.bottom;
		} 
		else 
		{
			topBound = gap;
			bottomBound = gap + thumbHeight;
		}

		thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
	}

	protected void onDraw(Canvas c) 
	{
		// After rotating by -90 and shifting by the height, the superclass's x axis runs from the
		// bottom edge (x = 0) to the top (x = height), so a horizontal bar is drawn bottom to top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec)
	{
		// Measures the superclass as a horizontal bar with the specs swapped, then swaps the
		// result back so the view reports tall dimensions.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	public void setThumb(Drawable thumb)
	{
		this.thumb = thumb;
		super.setThumb(thumb);
	}
	
	@Override
	public synchronized void setProgress(int progress) 
	{
		super.setProgress(progress);
		Drawable d = this.thumb;
		
		if (d != null) 
		{
			// Float division, so progress 30 of max 100 gives 0.3 rather than 0.
			float scale = (float) 1.0f * progress / this.getMax();
			this.setThumbBounds(getHeight(), d, scale, Integer.MIN_VALUE);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Passes the height as the width so the superclass sizes its track along the vertical
		// length.
		super.onSizeChanged(h, w, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) return false;

		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			notifyStartTrackingTouch();
			setProgressFromTouch(event);
			// Each touch step re-runs onSizeChanged with the current size, which hands the
			// superclass the swapped dimensions again.
			this.onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
			
		case MotionEvent.ACTION_MOVE:
			setProgressFromTouch(event);
			// Keeps a scrolling parent from taking over a vertical drag.
			disallowParentIntercept();
			this.onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;

		case MotionEvent.ACTION_UP:
			setProgressFromTouch(event);
			notifyStopTrackingTouch();
			setPressed(false);
			this.onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
			
		// A cancelled gesture ends tracking without changing progress.
		case MotionEvent.ACTION_CANCEL:
			notifyStopTrackingTouch();
			setPressed(false);
			this.onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		}
		
		// Every event is consumed while the bar is enabled; a disabled bar returns false above.
		return true;
	}

	private void setProgressFromTouch(MotionEvent event) 
	{
		float scale;
		final int height = getHeight();
		final int available = height - this.getPaddingBottom()- this.getPaddingTop();
		
		int y = (int) event.getY();
		
		// Maps y to progress with the bottom edge as 0. With height 300 and 10 px paddings there
		// are 280 px, so y 150 gives (300 - 10 - 150) / 280 = 0.5, which is 50 of max 100. Touches
		// below the bottom padding clamp to 0, and touches above the top padding clamp to max.
		if (y > height - this.getPaddingBottom()) 
		{
			scale = 0.0f;
		} 
		else if (y < this.getPaddingTop()) 
		{
			scale = 1.0f;
		} 
		else 
		{
			scale = (float) (height - this.getPaddingBottom() - y)/ (float) available;
		}

		final int max = getMax();
		float progress = scale * max;

		// The cast truncates, so 49.9 becomes 49.
		setProgress((int) progress);
	}
	
	private void disallowParentIntercept()
	{
		if (getParent() != null)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
}
