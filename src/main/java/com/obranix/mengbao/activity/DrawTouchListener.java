/*
 * Touch listener for one draggable control point of a face warp. On press it highlights the point
 * and shows a drag indicator and a line overlay that starts at the point. On move it makes both
 * follow the finger. On release it nudges the activity's progressValue by a fixed step, whose sign
 * depends on the point index and the drag direction, and then calls adjustPointWarp. downX, downY
 * and distance carry state from DOWN through MOVE to UP, so the actions must arrive in that order.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;

import java.util.ArrayList;

class DrawTouchListener implements View.OnTouchListener {
	private float downX;
	private float downY;
	/**
	 * Untyped list of Point objects; the entry at index is this listener's point.
	 */
	private final ArrayList points;
	private final int index;
	final DressupActivity activity;
	private int dragDx;
	private int dragDy;
	private int distance;
	@SuppressLint("ClickableViewAccessibility") RelativeLayout.LayoutParams layoutParams;

	DrawTouchListener(DressupActivity a, int index, ArrayList points) {
		activity = a;
		this.index = index;
		this.points = points;
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			distance = 0;

			activity.highlightPoint(index);
			activity.dragIndicator.setVisibility(View.VISIBLE);
			activity.dragIndicator
					.setImageResource(R.drawable.ic_btn_round);
			int cx = ((Point) points.get(index)).x;
			int cy = ((Point) points.get(index)).y;
			activity.pointOverlay.setStartPoint(cx,
					cy);
			activity.pointOverlay.setVisibility(View.VISIBLE);

			// The indicator is a square two touch radii wide, with its top-left corner half a
			// radius left of and above the point.
			layoutParams = new RelativeLayout.LayoutParams(
					(int) (activity.touchRadius * 2),
					(int) (activity.touchRadius * 2));
			layoutParams.setMargins((int) (cx - activity.touchRadius * 0.5),
					(int) (cy - activity.touchRadius * 0.5), 0, 0);
			activity.dragIndicator.setLayoutParams(layoutParams);
			break;

		case MotionEvent.ACTION_MOVE:
			dragDx = (int) (event.getRawX() - downX);
			dragDy = (int) (event.getRawY() - downY);
			// dragDx and dragDy subtract the view-relative down position from raw screen
			// coordinates, while distance uses view-relative coordinates on both sides.
			distance = (int) Math.sqrt((event.getX() - downX)
					* (event.getX() - downX) + (event.getY() - downY)
					* (event.getY() - downY));
			// A drag shorter than a tenth of the touch radius counts as no movement and keeps the
			// round image; e.g. radius 100 means under 10 px.
			if (distance < (activity.touchRadius * 0.1))
				activity.dragIndicator.setImageResource(R.drawable.ic_btn_round);
			else
				activity.dragIndicator
						.setImageResource(R.drawable.ic_btn_color_normal);
			layoutParams = new RelativeLayout.LayoutParams(
					(int) (activity.touchRadius * 2),
					(int) (activity.touchRadius * 2));
			layoutParams.setMargins(
					(int) (dragDx - activity.touchRadius * 0.5),
					(int) (dragDy - activity.touchRadius * 0.5), 0, 0);
			activity.dragIndicator.setLayoutParams(layoutParams);
			activity.pointOverlay
					.setEndPoint(
							(int) (dragDx + activity.touchRadius * 0.5),
							(int) (dragDy + activity.touchRadius * 0.5));
			activity.pointOverlay.postInvalidate();
			break;

		case MotionEvent.ACTION_UP:
			activity.pointOverlay.setVisibility(View.GONE);
			activity.dragIndicator.setVisibility(View.GONE);

			// A movement shorter than a tenth of the touch radius is not consumed
			if (distance < (activity.touchRadius * 0.1))
				return false;

			// Step per release: points 0 and 1 add 10 when dragged right, 3 and 4 add 10 when
			// dragged left, 2 adds 5 when dragged up, and 5 adds 5 when dragged down; any other
			// index adds 0.
			int delta = 0;
			switch (index) {
			default:
				break;

			case 0:
			case 1:
				delta = event.getX() > downX ? 10 : -10;
				break;

			case 3:
			case 4:
				delta = event.getX() > downX ? -10 : 10;
				break;

			case 2:
				delta = event.getY() > downY ? -5 : 5;
				break;

			case 5:
				delta = event.getY() > downY ? 5 : -5;
				break;
			}

			// progressValue is clamped to 0..100; e.g. 95 plus 10 gives 100, and 3 minus 5 gives
			// 0.
			activity.progressValue += delta;
			if (activity.progressValue < 0)
				activity.progressValue = 0;
			if (activity.progressValue > 100)
				activity.progressValue = 100;
			activity.adjustPointWarp();
			break;
		}
		// Returning true for DOWN keeps the following MOVE and UP events coming to this listener.
		return true;
	}
}
