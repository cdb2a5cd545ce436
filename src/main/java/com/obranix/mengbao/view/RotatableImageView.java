/*
 * Draws a bitmap that the user can drag, rotate and scale by touch, framed by a white border with
 * corner handles for delete, exchange and a rotate-and-scale drag. setTransform is the hub: it
 * clamps scale and rotation, has layoutCorners compute the rotated bounding box and handle
 * positions, builds the draw matrix and re-lays the view around center. onTouchEvent turns
 * gestures into setImage and translateBy calls, and onDraw paints from the fields those calls
 * leave behind. setImage must run before any draw or touch, because image, center and the corner
 * points start null.
 */
package com.obranix.mengbao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public class RotatableImageView extends View {
	private final Context context;
	/**
	 * When true, onTouchEvent returns false and ignores every gesture.
	 */
	public boolean touchLocked = false;
	private Bitmap image;
	public Point center;
	public float rotation;
	public float scale;
	public boolean exchangeVisible = false;
	public boolean deleteVisible = false;
	/**
	 * Current gesture, one of the POINTER_* constants below; 0 means inactive.
	 */
	public int touchMode = 0;
	public boolean deletePressed = false;
	public boolean exchangePressed = false;
	/**
	 * Handle centres in view-local pixels, set by layoutCorners: delete at the top-left, control
	 * at the bottom-right and exchange at the bottom-left corner.
	 */
	Point deleteHandle;
	Point controlHandle;
	Point exchangeHandle;
	/**
	 * Rotated frame corners in view-local pixels, already shifted by the offset and the handle
	 * padding.
	 */
	Point topLeft;
	Point topRight;
	Point bottomRight;
	Point bottomLeft;
	/**
	 * Shift that moves the rotated image's centre to the middle of its bounding box; layoutCorners
	 * sets it and the draw matrix reuses it.
	 */
	int offsetX;
	int offsetY;
	Matrix imageMatrix = new Matrix();
	Matrix baseMatrix = new Matrix();
	/**
	 * Touch points in parent coordinates (event position plus layoutLeft/layoutTop), so they stay
	 * stable while the view moves itself under the finger.
	 */
	PointF lastTouch = new PointF();
	PointF currentTouch = new PointF();
	PointF pinchMidpoint = new PointF();
	PointF spareTouch = new PointF();
	/**
	 * Finger spacing and angle offset, captured when the second finger goes down.
	 */
	float pinchBaseDistance = 1;
	float rotationOffset = 0;
	/**
	 * Size of the bounding box of the rotated, scaled image, without handle padding.
	 */
	int boxWidth;
	int boxHeight;
	/**
	 * The real view bounds: the box grown by one handle half-size on every side.
	 */
	int layoutWidth;
	int layoutHeight;
	int layoutLeft;
	int layoutTop;
	private final Paint paint;
	private Bitmap deleteIcon;
	private Bitmap controlIcon;
	private Bitmap exchangeIcon;
	/**
	 * -100 marks that no initial rotation has been recorded yet. setImage replaces it on its first
	 * call, and later rotations are held within 30 degrees of it.
	 */
	private float initialRotation = -100;
	/**
	 * First center seen by setTransform; translateBy measures its move limit from this point.
	 */
	private Point originCenter = null;
	public boolean controlsHidden = false;
	/**
	 * Taken from the delete icon in the constructor and used as the padding and hit radius for
	 * every handle.
	 */
	public int handleHalfWidth = 0;
	public int handleHalfHeight = 0;
	/**
	 * Scale at the moment a second finger went down; pinch scaling is relative to it.
	 */
	public float savedScale;
	/**
	 * Scale is clamped to [1 - scaleLimit, 1 + scaleLimit]. A value below 1 also limits how far
	 * the image may be dragged.
	 */
	public float scaleLimit = 1f;

	public RotatableImageView(Context context) {
		super(context);

		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		deleteIcon = BitmapFactory.decodeResource(getResources(),
				com.obranix.mengbao.R.drawable.edit_del);
		controlIcon = BitmapFactory.decodeResource(getResources(),
				com.obranix.mengbao.R.drawable.edit_control);
		exchangeIcon = BitmapFactory.decodeResource(getResources(),
				com.obranix.mengbao.R.drawable.edit_exchange);

		handleHalfWidth = deleteIcon.getWidth() / 2;
		handleHalfHeight = deleteIcon.getHeight() / 2;
	}

	public void hideControls() {
		controlsHidden = true;
		// postInvalidate queues a redraw and, unlike invalidate, may be called off the UI thread.
		postInvalidate();
	}

	public void showControls() {
		controlsHidden = false;
		postInvalidate();
	}

	/**
	 * Grows the box by a handle half-size on each side so the corner icons fit: a 200x100 box at
	 * (50,40) with half-handles of 10 lays out as 220x120 at (40,30).
	 */
	public void placeLayout(int width, int height, int left, int top) {
		this.layoutWidth = width + handleHalfWidth * 2;
		this.layoutHeight = height + handleHalfHeight * 2;
		this.layoutLeft = left - handleHalfWidth;
		this.layoutTop = top - handleHalfHeight;
		this.layout(this.layoutLeft, this.layoutTop, layoutLeft + layoutWidth,
				layoutTop + layoutHeight);
	}

	/**
	 * With scaleLimit below 1, the whole move is refused if the new center would lie more than
	 * half the image's width or height from originCenter.
	 */
	public void translateBy(float translateX, float translateY) {
		if (scaleLimit < 1f) {
			if (Math.abs(originCenter.x - center.x - translateX) > image
					.getWidth() * 0.5f
					|| Math.abs(originCenter.y - center.y - translateY) > image
							.getHeight() * 0.5f) {
				return;
			}
		}
		// center holds ints, so the compound += drops any fraction of the delta.
		center.x += translateX;
		center.y += translateY;
		placeLayout(boxWidth, boxHeight, center.x - boxWidth / 2, center.y
				- boxHeight / 2);
	}

	public Bitmap getImageBitmap() {
		return image;
	}

	/**
	 * Swaps in the bitmap and applies the transform. Only the first call fixes initialRotation,
	 * which becomes the reference for the 30-degree limit.
	 */
	public void setImage(Bitmap image, Point center, float rotation, float scale) {
		this.image = image;
		if (initialRotation == -100) {
			initialRotation = rotation;
		}
		this.setTransform(center, rotation, scale);

	}

	public void setTransform(Point center, float rotation, float scale) {
		if (originCenter == null) {
			originCenter = new Point();
			originCenter.x = center.x;
			originCenter.y = center.y;
		}

		// With scaleLimit 1 the range is [0, 2], so a requested 2.5 becomes 2.
		if (scale < 1f - scaleLimit) {
			scale = 1f - scaleLimit;
		} else if (scale > 1f + scaleLimit) {
			scale = 1f + scaleLimit;
		}

		// A rotation more than 30 degrees from initialRotation is dropped and the previous
		// rotation kept: with an initial 0, a request of 45 leaves the old value.
		if (Math.abs(initialRotation - rotation) > 30f) {
			rotation = this.rotation;
		}

		// A new transform clears any pending delete or exchange press, so isDeleteEnabled turns
		// false after any movement.
		deletePressed = false;
		exchangePressed = false;

		// Keeps the caller's Point object itself, so later translateBy calls change that same
		// object.
		this.center = center;
		this.scale = scale;
		this.rotation = rotation;

		// Bounds are computed for a frame at the origin. This sets boxWidth, boxHeight, the
		// offsets and the handles before the matrix and the layout below use them.
		layoutCorners(0, 0, (int) (image.getWidth() * this.scale),
				(int) (image.getHeight() * this.scale), this.rotation);

		// Order matters: scale first, then rotate about the scaled image's centre, then shift into
		// the padded box.
		this.imageMatrix = new Matrix();
		this.imageMatrix.setScale(scale, scale);
		this.imageMatrix.postRotate(this.rotation % 360f,
				image.getWidth() * scale / 2f, image.getHeight() * scale / 2f);
		this.imageMatrix.postTranslate(offsetX + handleHalfWidth, offsetY
				+ handleHalfHeight);

		this.placeLayout(boxWidth, boxHeight, center.x - boxWidth / 2, center.y
				- boxHeight / 2);

	}

	/**
	 * Rotates targetP about centerP by angle degrees through polar form. The subtraction changes
	 * targetP itself, and centerP itself is returned when the two coincide. Example: centre
	 * (50,50), target (100,50) and 90 give (50,100), which is clockwise on screen because y grows
	 * downward.
	 */
	public static Point rotatePoint(Point centerP, Point targetP, float angle) {
		targetP.x -= centerP.x;
		targetP.y -= centerP.y;

		double oA = 0;
		Point resultP = new Point();
		double hypotenuse = Math.sqrt(targetP.x * targetP.x + targetP.y
				* targetP.y);
		if (targetP.x == 0 && targetP.y == 0)
			return centerP;
		// The quadrant cases give the polar angle in [0, 2π), measured from +x toward +y.
		if (targetP.x >= 0 && targetP.y >= 0) {
			oA = Math.asin(targetP.y / hypotenuse);
		} else if (targetP.x < 0 && targetP.y >= 0) {
			oA = Math.PI / 2 + Math.asin(Math.abs(targetP.x) / hypotenuse);
		} else if (targetP.x < 0 && targetP.y < 0) {
			oA = Math.PI + Math.asin(Math.abs(targetP.y) / hypotenuse);
		} else if (targetP.x >= 0 && targetP.y < 0) {
			oA = 3 * Math.PI / 2 + Math.asin(targetP.x / hypotenuse);
		}

		double nA = degToRad(radToDeg(oA) + angle);
		resultP.x = (int) Math.round(Math.cos(nA) * hypotenuse);
		resultP.y = (int) Math.round(Math.sin(nA) * hypotenuse);

		resultP.x += centerP.x;
		resultP.y += centerP.y;

		return resultP;

	}

	public static double radToDeg(double radian) {
		return radian * 180 / Math.PI;
	}

	public static double degToRad(double degree) {
		return degree * Math.PI / 180;
	}

	/**
	 * Rotates an icon, then crops its centre back to the original size so it can still be drawn at
	 * the handle minus the half-size. Any OutOfMemoryError falls back to the unrotated icon.
	 */
	private Bitmap rotateBitmap(Bitmap image, int angle) {
		Matrix matrix = new Matrix();

		matrix.postRotate(angle);
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
					image.getHeight(), matrix, true);
			result = Bitmap.createBitmap(result, (result.getWidth() - image
					.getWidth()) / 2, (result.getHeight() - image.getHeight())
					/ 2, image.getWidth(), image.getHeight(), null, false);
		} catch (OutOfMemoryError oom) {
		}

		return result != null ? result : image;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		paint.setARGB(255, 255, 255, 255);
		paint.setStrokeWidth(4);

		if (!this.controlsHidden) {

			// Horizontal edges are stretched by 2 px, half the 4 px stroke, so they overlap the
			// ends of the vertical edges at the corners.
			canvas.drawLine(topLeft.x - 2, topLeft.y, topRight.x + 2,
					topRight.y, paint);
			canvas.drawLine(topRight.x, topRight.y, bottomRight.x,
					bottomRight.y, paint);
			canvas.drawLine(bottomRight.x + 2, bottomRight.y, bottomLeft.x - 2,
					bottomLeft.y, paint);
			canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y,
					paint);
		}
		// The bitmap is drawn between the border and the handles, so the icons sit on top of the
		// image.
		canvas.drawBitmap(image, imageMatrix, paint);

		if (!this.controlsHidden) {

			// The control handle is drawn whenever the controls show; delete and exchange also
			// depend on their visibility flags.
			canvas.drawBitmap(
					rotateBitmap(controlIcon, (int) (rotation % 360f)),
					controlHandle.x - handleHalfWidth, controlHandle.y
							- handleHalfHeight, paint);
			if (deleteVisible) {
				canvas.drawBitmap(
						rotateBitmap(deleteIcon, (int) (rotation % 360f)),
						deleteHandle.x - handleHalfWidth, deleteHandle.y
								- handleHalfHeight, paint);
			}
			if (exchangeVisible) {
				canvas.drawBitmap(
						rotateBitmap(exchangeIcon, (int) (rotation % 360f)),
						exchangeHandle.x - handleHalfWidth, exchangeHandle.y
								- handleHalfHeight, paint);
			}
		}
		// Re-lays the view after each draw, which keeps its bounds centred on center.
		this.placeLayout(boxWidth, boxHeight, center.x - boxWidth / 2, center.y
				- boxHeight / 2);
	}

	/**
	 * Rotates the four corners about the frame centre, takes their min and max for the bounding
	 * box, and derives the offsets that move the rotated centre to the middle of the box. Example:
	 * 200x100 at 90 degrees gives a 100x200 box, centre (100,50) and offsets (-50,50).
	 */
	public void layoutCorners(int left, int top, int right, int bottom,
			float degrees) {

		Point topLeftP = new Point(left, top);
		Point topRightP = new Point(right, top);
		Point bottomRightP = new Point(right, bottom);
		Point bottomLeftP = new Point(left, bottom);
		Point centerP = new Point((left + right) / 2, (top + bottom) / 2);

		int rWidth = 0;
		int rHeight = 0;

		topLeftP = rotatePoint(centerP, topLeftP, degrees);
		topRightP = rotatePoint(centerP, topRightP, degrees);
		bottomRightP = rotatePoint(centerP, bottomRightP, degrees);
		bottomLeftP = rotatePoint(centerP, bottomLeftP, degrees);

		int xMin = topLeftP.x;
		int xMax = topLeftP.x;
		if (topRightP.x > xMax) {
			xMax = topRightP.x;
		}
		if (bottomRightP.x > xMax) {
			xMax = bottomRightP.x;
		}
		if (bottomLeftP.x > xMax) {
			xMax = bottomLeftP.x;
		}
		if (topRightP.x < xMin) {
			xMin = topRightP.x;
		}
		if (bottomRightP.x < xMin) {
			xMin = bottomRightP.x;
		}
		if (bottomLeftP.x < xMin) {
			xMin = bottomLeftP.x;
		}
		rWidth = xMax - xMin;
		int yMin = topLeftP.y;
		int yMax = topLeftP.y;
		if (topRightP.y > yMax) {
			yMax = topRightP.y;
		}
		if (bottomRightP.y > yMax) {
			yMax = bottomRightP.y;
		}
		if (bottomLeftP.y > yMax) {
			yMax = bottomLeftP.y;
		}
		if (topRightP.y < yMin) {
			yMin = topRightP.y;
		}
		if (bottomRightP.y < yMin) {
			yMin = bottomRightP.y;
		}
		if (bottomLeftP.y < yMin) {
			yMin = bottomLeftP.y;
		}

		rHeight = yMax - yMin;

		// The diagonals of the rotated rectangle cross at its centre.
		Point intersection = lineIntersection(bottomLeftP, topRightP, topLeftP,
				bottomRightP);

		offsetX = rWidth / 2 - intersection.x;
		offsetY = rHeight / 2 - intersection.y;

		// Adding the handle half-size as well puts the corners in the view-local coordinates of
		// the padded view.
		topLeftP.x += offsetX + handleHalfWidth;
		topRightP.x += offsetX + handleHalfWidth;
		bottomRightP.x += offsetX + handleHalfWidth;
		bottomLeftP.x += offsetX + handleHalfWidth;

		topLeftP.y += offsetY + handleHalfHeight;
		topRightP.y += offsetY + handleHalfHeight;
		bottomRightP.y += offsetY + handleHalfHeight;
		bottomLeftP.y += offsetY + handleHalfHeight;

		boxWidth = rWidth;
		boxHeight = rHeight;
		deleteHandle = topLeftP;
		controlHandle = bottomRightP;
		exchangeHandle = bottomLeftP;

		topLeft = topLeftP;
		topRight = topRightP;
		bottomRight = bottomRightP;
		bottomLeft = bottomLeftP;
	}

	/**
	 * Intersection of the infinite lines through each pair of points, found as l2p1 + (l2p2 -
	 * l2p1) * tUB / tU, where tU is a cross product of the two directions.
	 */
	public Point lineIntersection(Point l1p1, Point l1p2, Point l2p1, Point l2p2) {
		Point resultP = new Point(0, 0);
		double tUB = ((l1p2.y - l1p1.y) * (l1p1.x - l2p1.x) - (l1p2.x - l1p1.x)
				* (l1p1.y - l2p1.y));
		double tU = ((l1p2.y - l1p1.y) * (l2p2.x - l2p1.x) - (l1p2.x - l1p1.x)
				* (l2p2.y - l2p1.y));

		resultP.x = ((int) (l2p1.x + (l2p2.x - l2p1.x) * tUB / tU));
		resultP.y = ((int) (tUB * (l2p2.y - l2p1.y) / tU + l2p1.y));

		return resultP;
	}

	/**
	 * Returns 1 for the delete handle, 3 for the exchange handle, 2 for the
	 * control handle and 0 otherwise.
	 */
	public int hitTest(int x, int y) {

		// Squared distances avoid a square root. Every handle uses handleHalfWidth as its hit
		// radius, and where circles overlap, delete wins over exchange and exchange wins over
		// control.
		int distDelete = (x - deleteHandle.x) * (x - deleteHandle.x)
				+ (y - deleteHandle.y) * (y - deleteHandle.y);
		int distControl = (x - controlHandle.x) * (x - controlHandle.x)
				+ (y - controlHandle.y) * (y - controlHandle.y);
		int distExchange = (x - exchangeHandle.x) * (x - exchangeHandle.x)
				+ (y - exchangeHandle.y) * (y - exchangeHandle.y);
		if (distDelete < (handleHalfWidth * handleHalfWidth)) {
			return 1;
		} else if (distExchange < (handleHalfWidth * handleHalfWidth)) {
			return 3;
		} else if (distControl < (handleHalfWidth * handleHalfWidth)) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * True only while the last down event hit the delete handle, no transform has happened since,
	 * and the controls are shown.
	 */
	public boolean isDeleteEnabled() {
		if (deletePressed && !controlsHidden) {
			return true;
		}
		return false;
	}

	/**
	 * Gesture modes stored in touchMode.
	 */
	private static final int POINTER_INACTIVE = 0;
	private static final int POINTER_IMAGE = 1;
	private static final int POINTER_ROTATE = 2;
	private static final int POINTER_ROTATE_DRAG = 4;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (touchLocked)
			return false;

		// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_MOVE:

			// Two-finger mode: rotation follows the change in finger angle since the second finger
			// went down, and scale is the spacing ratio times savedScale, so 200 px growing to 300
			// px at a saved scale of 1 gives 1.5.
			if (touchMode == POINTER_ROTATE) {
				float rotation = this.pinchAngle(event) - this.rotationOffset;
				float scale = this.pinchDistance(event) / this.pinchBaseDistance;
				this.setImage(this.image, this.center, rotation, scale
						* this.savedScale);

			} else if (touchMode == POINTER_ROTATE_DRAG) {

				this.currentTouch.set(event.getX() + this.layoutLeft, event
						.getY() + this.layoutTop);
				// Half the unscaled diagonal: a 300x400 image gives 250, so a touch 375 px from
				// center means scale 1.5.
				float diagonal = (float) Math
						.sqrt((image.getWidth() * image.getWidth() + image
								.getHeight()
								* image.getHeight()) / 4f);
				float centerDist = (float) Math
						.sqrt((this.currentTouch.x - center.x)
								* (this.currentTouch.x - center.x)
								+ (this.currentTouch.y - center.y)
								* (this.currentTouch.y - center.y));
				float scale = centerDist / diagonal;

				double a, b, c, ad;

				// a, b and c are the sides of a triangle; the law of cosines gives the angle at
				// center between the last touch and the current one.
				a = distance(this.lastTouch.x, this.lastTouch.y, this.center.x,
						this.center.y);
				b = distance(this.currentTouch.x, this.currentTouch.y,
						this.lastTouch.x, this.lastTouch.y);
				c = distance(this.currentTouch.x, this.currentTouch.y,
						this.center.x, this.center.y);

				ad = (a * a + c * c - b * b) / (2 * a * c);
				// Rounding can push the cosine slightly past 1, and acos would then return NaN.
				if (ad > 1.0)
					ad = 1.0;

				float rotation = (float) (Math.acos(ad) / Math.PI * 180);

				// bunch of conditionals to find out if rotation is in
				// clockwise or counter clockwise the picture should be rotating
				float lastX, currX, lastY, currY;
				// Offsets from center. Only the sign is chosen below, because acos always gives a
				// magnitude from 0 to 180.
				lastX = this.lastTouch.x - this.center.x;
				currX = this.currentTouch.x - this.center.x;
				lastY = this.lastTouch.y - this.center.y;
				currY = this.currentTouch.y - this.center.y;
				if (lastX == 0) {
					if (currX > 0 && lastY >= 0 && currY >= 0) {
						rotation = -rotation;
					} else if (currX < 0 && lastY < 0 && currY < 0) {
						rotation = -rotation;
					}
				} else if (currX == 0) {
					if (lastX < 0 && lastY >= 0 && currY >= 0) {
						rotation = -rotation;
					} else if (lastX > 0 && lastY < 0 && currY < 0) {
						rotation = -rotation;
					}
				} else if (lastX != 0 && currX != 0
						&& (lastY / lastX) < (currY / currX)) {
					if (lastX < 0 && currX > 0 && lastY >= 0 && currY >= 0) {
						rotation = -rotation;
					} else if (currX < 0 && lastX > 0 && lastY < 0 && currY < 0) {
						rotation = -rotation;
					}
				} else if (currX < 0 && lastX > 0 && lastY >= 0 && currY >= 0) {
				} else if (currX > 0 && lastX < 0 && lastY < 0 && currY < 0) {
				} else {
					rotation = -rotation;
				}

				// Storing the touch makes the next move measure only its own increment, which is
				// added to the current rotation.
				this.lastTouch.x = this.currentTouch.x;
				this.lastTouch.y = this.currentTouch.y;

				this.setImage(image, this.center, rotation + this.rotation,
						scale);

			} else if (touchMode == POINTER_IMAGE) {

				// Parent coordinates keep the delta correct even though the view itself moves with
				// each translateBy.
				currentTouch.set(event.getX() + layoutLeft, event.getY()
						+ layoutTop);

				float transX = currentTouch.x - lastTouch.x;
				float transY = currentTouch.y - lastTouch.y;

				lastTouch.x = currentTouch.x;
				lastTouch.y = currentTouch.y;

				this.translateBy(transX, transY);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Any touch reveals the controls. Hit testing uses view-local coordinates because the
			// handle points are stored that way.
			showControls();
			lastTouch
					.set(event.getX() + layoutLeft, event.getY() + layoutTop);

			int hit = this.hitTest((int) event.getX(), (int) event.getY());
			deletePressed = false;
			exchangePressed = false;

			// Delete and exchange hits only raise a flag and leave touchMode as the last up event
			// set it, so a later move does nothing. A control hit starts rotate-drag, and anything
			// else drags the image.
			if (hit == 1) {
				deletePressed = true;
			} else if (hit == 2) {
				touchMode = POINTER_ROTATE_DRAG;
			} else if (hit == 3 && !controlsHidden) {
				exchangePressed = true;
			} else {
				touchMode = POINTER_IMAGE;
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger switches to pinch mode and records spacing, angle offset and scale,
			// so the move branch works relative to them.
			touchMode = POINTER_ROTATE;

			pinchBaseDistance = pinchDistance(event);
			rotationOffset = pinchAngle(event) - rotation;
			savedScale = scale;
			computeMidpoint(pinchMidpoint, event);

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so lifting one of two fingers does not fall
			// back to dragging.
			touchMode = POINTER_INACTIVE;
			break;
		}
		return true;
	}

	@SuppressLint("FloatMath")
	private float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;

		return FloatMath.sqrt(x * x + y * y);
	}

	@SuppressLint("FloatMath")
	private float pinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return FloatMath.sqrt(x * x + y * y);
	}

	private void computeMidpoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}

	/**
	 * Angle in degrees of the vector from pointer 1 to pointer 0, from -180 to 180.
	 */
	private float pinchAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);

		return (float) Math.toDegrees(radians);
	}

}
