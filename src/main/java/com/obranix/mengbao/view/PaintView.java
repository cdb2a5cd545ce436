/*
 * Lets the user brush or erase over a source image laid on a background, and shows a magnifier
 * lens near the finger. Touches are mapped from screen pixels to source-bitmap pixels. Strokes or
 * air-brush stamps are painted into eraseLayer. DrawView then uses that layer as an alpha mask
 * over sourceImage to build drawnLayer, which contentView displays and the lens magnifies.
 * setBgImage must run before setSourceImage, and setSourceImage must run before setDrawSizeScale,
 * setDrawImage or any touch, because those read fitScale, scaledBackground and the layer canvases.
 */
package com.obranix.mengbao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;

/**
 * View for brushing or erasing over an image, with a magnifier lens.
 * 
 */
public class PaintView extends RelativeLayout {
	/**
	 * Layer to save erase bitmap.
	 */
	private Bitmap eraseLayer = null;
	/**
	 * Brush bitmap for drawing strokes.
	 */
	private Bitmap brushBitmap = null;
	/**
	 * Layer to save drawn bitmap.
	 */
	private Bitmap drawnLayer = null;
	/**
	 * Background bitmap.
	 */
	private Bitmap bgImage = null;
	/**
	 * Original source image.
	 */
	private Bitmap sourceImage = null;
	/**
	 * Is in erase mode.
	 */
	private boolean erase = true;
	/**
	 * Is in air brush mode.
	 */
	private boolean airBrush = true;
	/**
	 * Is in drawing.
	 */
	boolean drawing = false;

	/**
	 * Screen pixels per background pixel, set by setBgImage; for a 2160-wide background on a 1080
	 * screen it is 0.5.
	 */
	private float fitScale = 1.0f;
	private float rotation = 1.0f;
	/**
	 * imageScale is source-frame pixels per source-bitmap pixel; viewScale is screen pixels per
	 * scaledBackground pixel; smoothScale only shapes the air-brush alpha in prepareBrush.
	 */
	private float imageScale = 1.0f, viewScale = 1.0f, smoothScale = 1f;
	private int brushSize = 100;
	/**
	 * drawSize is a brush diameter in screen pixels, while brushSize is the same diameter
	 * converted to source-bitmap pixels.
	 */
	private int bgWidth = 0, bgHeight = 0, sourceWidth = 0, sourceHeight = 0, drawSize = 0;

	int frameCounter = 0;
	/**
	 * True from ACTION_DOWN in air-brush mode until the first move or release; while true,
	 * DrawView stamps at airBrushOrigin instead of along the path.
	 */
	boolean airBrushActive = false;

	private Context context;
	private Bitmap borderBitmap;
	private ImageView imageView;
	private MatrixTransformView contentView;
	DrawView drawView;
	private MatrixTransformView borderView;
	CursorView cursorView;
	/**
	 * The frame is a square as wide as the screen and centred vertically, so marginLeft works out
	 * to zero.
	 */
	private int frameSize;
	private int frameHeight;
	private int marginLeft;
	private int marginTop;

	private float zoom;

	/**
	 * Screen offset that centres scaledBackground; CursorView adds it to lens positions.
	 */
	private int offsetX;
	private int offsetY;

	private int lensRadius = 140;
	private float lensZoom = 1.2f;
	private final Path lensPath = new Path();
	private Bitmap scaledBackground;
	private Bitmap lensBorder;
	/**
	 * Both lens matrices scale by lensZoom; layerMatrix also centres and rotates the bitmap-sized
	 * layer inside the scaled background.
	 */
	private Matrix bgMatrix = new Matrix();
	private Matrix layerMatrix = new Matrix();

	/**
	 * These points are in source-bitmap pixels, as returned by toImageCoords.
	 */
	private PointF lastPoint = new PointF();
	private PointF currentPoint = new PointF();
	private PointF airBrushOrigin = new PointF();
	private PointF airBrushPoint = new PointF();

	private Paint strokePaint = new Paint();
	private Path strokePath = new Path();
	private Paint brushPaint = new Paint();
	/**
	 * DST_IN keeps destination pixels only where the drawn source has alpha, so the erase layer
	 * acts as a mask.
	 */
	private Paint eraseXferPaint = new Paint();
	private Shader brushShader = null;
	private Canvas eraseCanvas = null;
	private Canvas drawCanvas = null;

	Handler handler = new Handler();
	Runnable refreshTask = new PaintRepaintTask(this);

	/**
	 * Construct a PaintView.
	 * 
	 * @param context
	 * @param attrs
	 */
	public PaintView(Context context, AttributeSet attrs) {
		// Children are added bottom to top: background ImageView, content, DrawView, border
		// outline, then the lens on top.
		super(context, attrs);
		this.context = context;
		eraseXferPaint = new Paint();
		eraseXferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		frameSize = AppUtils.getScreenWidth(this.context);
		frameHeight = frameSize;
		marginLeft = (int) ((AppUtils.getScreenWidth(this.context) - frameSize) * 0.5);
		marginTop = (int) ((AppUtils.getScreenHeight(this.context) - frameHeight) * 0.5);

		imageView = new ImageView(this.context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(frameSize, frameHeight);
		lp.setMargins(marginLeft, marginTop, 0, 0);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(lp);
		imageView.setVisibility(View.VISIBLE);
		this.addView(imageView);

		contentView = new MatrixTransformView(this.context);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(this.context), AppUtils.getScreenHeight(this.context)));
		this.addView(contentView);

		drawView = new DrawView(this.context);
		drawView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		this.addView(drawView);

		borderView = new MatrixTransformView(this.context);
		borderView.setVisibility(View.GONE);
		borderView.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(this.context), AppUtils.getScreenHeight(this.context)));
		this.addView(borderView);
		
		cursorView = new CursorView(this.context);
		cursorView.setVisibility(View.GONE);
		LayoutParams lp2 = new LayoutParams(AppUtils.getScreenWidth(this.context), AppUtils.getScreenHeight(this.context));
		lp2.setMargins(0,  0,  0, 0);
		cursorView.setLayoutParams(lp2);
		// Software layer so the clipPath in CursorView.onDraw clips the lens on
		// hardware-accelerated devices as well.
		cursorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.addView(cursorView);
	}

	private void prepareBrush() {
		// Peak alpha of the radial brush; with smoothScale 1 it is sin(0.1π)/2·255 ≈ 39, and
		// larger smoothScale values give fainter stamps.
		int c1 = (int) (Math.sin(0.1 / smoothScale * Math.PI) / 2 * 255);
		int c3 = 0;
		int colorInner = erase ? Color.argb(c1, 255, 0, 0) : Color.argb(c1, 255, 0, 0);
		int colorOuter = erase ? Color.argb(c3, 255, 0, 0) : Color.argb(c3, 255, 0, 0);
		// The gradient fades from colorInner at the centre to fully transparent at radius
		// brushSize/2.
		brushShader = new RadialGradient(brushSize / 2, brushSize / 2, brushSize / 2, colorInner, colorOuter, Shader.TileMode.MIRROR);
		brushPaint.reset();
		brushPaint = new Paint();
		brushPaint.setShader(brushShader);

		// A new brush bitmap is made on each call, so brush size changes apply from the next
		// ACTION_DOWN.
		brushBitmap = Bitmap.createBitmap(brushSize, brushSize, Bitmap.Config.ARGB_8888);
		Canvas BrushCanvas = new Canvas(brushBitmap);
		BrushCanvas.drawCircle(brushSize / 2, brushSize / 2, brushSize / 2, brushPaint);
	}

	/**
	 * Indicate if you're in erase mode.
	 * 
	 * @param value
	 */
	public void setErase(boolean value) {
		this.erase = value;
	}

	/**
	 * Indicate if you're in air brush mode.
	 * 
	 * @param value
	 */
	public void setAirBrush(boolean value) {
		this.airBrush = value;
	}

	/**
	 * Set background image.
	 * 
	 * @param bitmap
	 */
	public void setBgImage(Bitmap bitmap) {
		// Fits the background width to the frame width; the height follows the same factor.
		this.fitScale = 1.0f * frameSize / bitmap.getWidth();
		this.bgWidth = bitmap.getWidth();
		this.bgHeight = bitmap.getHeight();
		this.bgImage = bitmap;
		this.imageView.setImageBitmap(this.bgImage);
	}

	/**
	 * Set source image.
	 * 
	 * @param bitmap
	 * @param rotation
	 */
	public void setSourceImage(Bitmap bitmap, float rotation, int wayImageWidth, int wayImageHeight) {
		this.rotation = rotation;
		this.sourceWidth = wayImageWidth;
		this.sourceHeight = wayImageHeight;
		this.imageScale = 1.0f * wayImageWidth / bitmap.getWidth();
		this.sourceImage = bitmap;
		int viewWayWidth = (int) (1.0f * wayImageWidth * fitScale);
		int viewWayHeight = (int) (1.0f * wayImageHeight * fitScale);
		// Converts the radian rotation to whole degrees, so π/2 becomes 90.
		int degree = (int) (180 * rotation / Math.PI);

		// Rescales the background into source-bitmap pixel units. With a 2160×2160 background,
		// sourceWidth 1080 and a 540-wide bitmap, zoom is 2 and scaledBackground is 1080×1080.
		float zoom = 1.0f * bgImage.getWidth() / sourceWidth;
		int bgWidth = (int) (zoom * bitmap.getWidth());
		int bgHeight = (int) (1.0f * bgImage.getHeight() * bitmap.getWidth() / sourceWidth);
		scaledBackground = Bitmap.createScaledBitmap(bgImage, bgWidth, bgHeight, true);
		viewScale =  1.0f * AppUtils.getScreenWidth(context) / scaledBackground.getWidth();
		int offsetX = (AppUtils.getScreenWidth(context) - scaledBackground.getWidth()) / 2;
		int offsetY = (AppUtils.getScreenHeight(context) - scaledBackground.getHeight()) / 2;
		
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		// The lens radius is a quarter of the screen width in scaledBackground pixels; in the
		// example above, with viewScale 1, it is 270.
		lensRadius = (int) (0.25 * AppUtils.getScreenWidth(context) / viewScale);
		lensPath.reset();
		lensPath.addCircle(lensRadius, lensRadius, lensRadius, Path.Direction.CW);

		// Needs scaledBackground, which is set just above, to size lensBorder.
		setDrawSizeScale(1);

		bgMatrix.reset();
		bgMatrix.postScale(lensZoom, lensZoom);
		layerMatrix.reset();
		layerMatrix.postScale(lensZoom, lensZoom);
		layerMatrix.postTranslate((scaledBackground.getWidth() - bitmap.getWidth()) * lensZoom / 2,
				(scaledBackground.getHeight() - bitmap.getHeight()) * lensZoom / 2);
		layerMatrix.postRotate(degree, (int) (scaledBackground.getWidth() * lensZoom * 0.5), (int) (scaledBackground.getHeight() * lensZoom * 0.5));

		// The layers are created only on the first call and keep that bitmap's size after that.
		if (null == eraseLayer) {
			eraseLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			eraseCanvas = new Canvas();
			eraseCanvas.setBitmap(eraseLayer);
		}
		if (null == drawnLayer) {
			drawnLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas();
			drawCanvas.setBitmap(drawnLayer);
		}

		contentView.setBitmap(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
		contentView.reset();
		// The scale is applied first, then centring, then rotation about the screen centre, so the
		// content lines up with the rotated region of the background.
		contentView.preScale(1.0f * fitScale * imageScale, 1.0f * fitScale * imageScale, 0, 0);
		contentView.postTranslate((int) ((AppUtils.getScreenWidth(context) - viewWayWidth) * 0.5), (int) ((AppUtils.getScreenHeight(context) - viewWayHeight) * 0.5));
		contentView.postRotate(degree, (int) (AppUtils.getScreenWidth(context) * 0.5), (int) (AppUtils.getScreenHeight(context) * 0.5));
		contentView.invalidate();
		
		LayoutParams lp = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		lp.setMargins(0,  0,  0,  0);
		// DrawView is sized to the bitmap; it shows nothing of its own and is used so its onDraw
		// composites the layers.
		drawView.setLayoutParams(lp);

		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(
				ObjectAnimator.ofFloat(cursorView, "scaleX", new float[]{1.0f, viewScale}),
				ObjectAnimator.ofFloat(cursorView, "scaleY", new float[]{1.0f, viewScale}));
		// A zero-duration animator applies viewScale to the lens view at once.
		anim.setDuration(0L).start();
	}

	/**
	 * Set the drawing size.
	 * 
	 * @param scale
	 */
	public void setDrawSizeScale(float scale) {
		// At scale 1 on a 1080 screen, drawSize is 108; with fitScale 0.5 and imageScale 2,
		// brushSize is also 108.
		drawSize = (int) (1.0f * scale * AppUtils.getScreenWidth(context) * 0.1);
		brushSize = (int) (1.0f * drawSize / fitScale / imageScale);
		// Integer division, so 1080/108 gives 10 and any remainder is dropped.
		zoom = frameSize / drawSize;
		borderBitmap = BitmapFactory.decodeResource(getResources(), com.obranix.mengbao.R.drawable.border_black);
		borderBitmap = Bitmap.createScaledBitmap(borderBitmap, drawSize, drawSize, true);
		borderView.setBitmap(borderBitmap);
		// The lens copy of the border is scaled so it matches the brush footprint at lens
		// magnification.
		lensBorder = BitmapUtil.scaleBitmap(borderBitmap, (int) (lensZoom * scaledBackground.getWidth() / zoom), (int) (lensZoom * scaledBackground.getHeight() / zoom));
	}

	/**
	 * Set the drawing smooth scale.
	 * 
	 * @param scale
	 */
	public void setDrawSmoothScale(float scale) {
		smoothScale = scale;
	}

	/**
	 * Feed the view with a new image to draw on.
	 * 
	 * @param bitmap
	 */
	public void setDrawImage(Bitmap bitmap) {
		// Clears the mask before copying the new bitmap into it, so the old strokes do not show
		// through.
		eraseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		eraseCanvas.drawBitmap(bitmap, 0, 0, null);
		drawView.postInvalidate();
		
		AnimatorSet anim = new AnimatorSet();
		// The content fades in from transparent to opaque over 500 ms.
		anim.playTogether(new Animator[]{
				ObjectAnimator.ofFloat(contentView, "alpha", new float[]{0.0f, 1.0f})
				});
		anim.setDuration(500).start();
	}

	/**
	 * Get current drawing image.
	 */
	public Bitmap getDrawImage() {
		// Returns a same-size copy of the mask, not the composited image.
		return Bitmap.createScaledBitmap(eraseLayer, eraseLayer.getWidth(), eraseLayer.getHeight(), true);
	}

	/**
	 * Maps a touch to source-bitmap pixels in three steps: remove the frame margin and fitScale,
	 * rotate by -rotation about the background centre, then remove the centring offset and
	 * imageScale. Example: x 540, fitScale 0.5 and no rotation give tx 1080; with bgWidth 2160,
	 * sourceWidth 1080 and imageScale 2, the result is (1080-540)/2 = 270.
	 */
	private PointF toImageCoords(PointF point) {
		PointF imgPoint = new PointF();
		int tx = (int) (1.0f * (point.x - marginLeft) / fitScale);
		int ty = (int) (1.0f * (point.y - marginTop) / fitScale);
		int cx = bgWidth;
		int cy = bgHeight;
		float rad = 0 - rotation;
		float newX = (int) ((tx - 0.5 * cx) * Math.cos(rad) - (ty - 0.5 * cy) * Math.sin(rad) + 0.5 * cx);
		float newY = (int) ((tx - 0.5 * cx) * Math.sin(rad) + (ty - 0.5 * cy) * Math.cos(rad) + 0.5 * cy);
		imgPoint.x = ((int) newX - (bgWidth - sourceWidth) / 2) / imageScale;
		imgPoint.y = ((int) newY - (bgHeight - sourceHeight) / 2) / imageScale;
		return imgPoint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN returns true, which is what keeps the rest of the gesture coming to
		// this view.
		boolean rc = false;
		PointF point = new PointF();
		point.x = event.getX();
		point.y = event.getY();
		point = toImageCoords(point);
		float cx = point.x, cy = point.y;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (airBrush) {					
					prepareBrush();
				}

				strokePaint.reset();
				strokePaint = new Paint();
				strokePaint.setAntiAlias(erase ? false : true);
				strokePaint.setColor(android.graphics.Color.WHITE);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStrokeJoin(Paint.Join.ROUND);
				strokePaint.setStrokeCap(Paint.Cap.ROUND);
				strokePaint.setStrokeWidth(brushSize);
				// Erasing uses DST_OUT, which removes mask alpha under the stroke; painting uses
				// SRC_OVER, which adds to it.
				strokePaint.setXfermode(new PorterDuffXfermode(erase ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.SRC_OVER));

				brushPaint.reset();
				brushPaint = new Paint();
				brushPaint.setShader(brushShader);
				brushPaint.setXfermode(new PorterDuffXfermode(erase ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.SRC_OVER));

				lastPoint.set(cx, cy);
				currentPoint.set(cx, cy);
				// airBrushPoint is where DrawView resumes stamping, so it restarts at the touch
				// point for each gesture.
				airBrushPoint = new PointF();
				airBrushPoint.set(lastPoint.x, lastPoint.y);

				strokePath = new Path();
				strokePath.moveTo(cx, cy);

				drawing = true;
				drawView.postInvalidate();

				// Lens position in scaledBackground pixels, from screen coordinates less the
				// margin, divided by viewScale.
				cursorView.setPosition(1.0f * (event.getX() - marginLeft) / viewScale, 1.0f * (event.getY() - marginTop) / viewScale);
				cursorView.postInvalidate();
				
				int delayTime = 300;
				// 300 ms 后仍在画时才显示光标
				new Handler().postDelayed(new PaintVisibilityTask(PaintView.this), delayTime);
				moveCursor(event.getX(), event.getY());

				if (airBrush) {
					airBrushActive = true;
					// The counter and origin are reset before the background task starts.
					frameCounter = 0;
					airBrushOrigin.x = cx;
					airBrushOrigin.y = cy;

					new Thread(new PaintRedrawTask(PaintView.this)).start();
				}
				rc = true;
				break;

			case MotionEvent.ACTION_MOVE:
				// The first movement switches air brushing from stamping in place to stamping
				// along the path.
				airBrushActive = false;
				drawing = true;
				currentPoint.set(cx, cy);
				strokePath.lineTo(cx, cy);

				drawView.postInvalidate();

				cursorView.setPosition(1.0f * (event.getX() - marginLeft) / viewScale, 1.0f * (event.getY() - marginTop) / viewScale);
				cursorView.postInvalidate();
				
				moveCursor(event.getX(), event.getY());

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				airBrushActive = false;
				drawing = false;
				// With the path cleared, DrawView's null check skips stroke drawing until the next
				// ACTION_DOWN.
				strokePath = null;

				borderView.setVisibility(View.GONE);
				cursorView.setVisibility(View.GONE);
				break;
		}
		return rc;
	}
	
	private void moveCursor(float x, float y) {
		borderView.reset();
		// Centres the brush-sized outline on the raw screen touch point.
		borderView.postTranslate(x - borderBitmap.getWidth() / 2, y - borderBitmap.getHeight() / 2);
		borderView.setVisibility(View.VISIBLE);
	}
	
	
    class CursorView extends View {

        private Paint paint = new Paint();
        private PointF position = new PointF();

        public CursorView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(android.graphics.Color.GRAY);
            paint.setStrokeWidth(4);
        }

        public void setPosition(float x, float y) {
            position.x = x;
            position.y = y;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Places the clip so the lens circle is centred horizontally on the finger, with its
            // centre one radius above it.
            canvas.translate((position.x + offsetX) - lensRadius, (position.y + offsetY) - lensRadius * 2);
            canvas.clipPath(lensPath);
            // Shifts the magnified point (position × lensZoom) to the lens centre, so content
            // under the finger appears in the middle of the lens.
            canvas.translate(lensRadius - position.x * lensZoom, lensRadius - position.y * lensZoom);
            canvas.drawColor(android.graphics.Color.BLACK);
            canvas.drawBitmap(scaledBackground, bgMatrix, null);
            canvas.drawBitmap(drawnLayer, layerMatrix, null);
            canvas.drawBitmap(lensBorder, position.x * lensZoom - lensBorder.getWidth() / 2,
                    position.y * lensZoom - lensBorder.getHeight() / 2, null);
            // The grey ring has radius lensRadius and is drawn around the magnified point, so it
            // lies on the clip edge.
            canvas.drawCircle(position.x * lensZoom, position.y * lensZoom, lensRadius, paint);
        }
    }

	class DrawView extends View {
		/**
		 * Construct the draw view.
		 * 
		 * @param context
		 */
		public DrawView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			try {
				if (airBrush) {
					float distance = 0, dx = 0, dy = 0, offx = 0, offy = 0;
					// Example: last (0,0) and current (3,4) give a distance of 5, a unit step of
					// (0.6,0.8) and 5 stamps.
					dx = currentPoint.x - lastPoint.x;
					dy = currentPoint.y - lastPoint.y;
					distance = (float) Math.sqrt(dx * dx + dy * dy);
					offx = dx / distance;
					offy = dy / distance;
					int steps = Math.round(distance);
	
					// While the finger rests, each redraw stamps again at the origin, so alpha
					// builds up over time.
					if (airBrushActive) {
						 eraseCanvas.drawBitmap(brushBitmap, airBrushOrigin.x - brushSize / 2,
						 airBrushOrigin.y - brushSize / 2, brushPaint);
					} else {
						// One stamp per pixel of travel, continuing from where airBrushPoint
						// stopped on the last redraw.
						for (int i = 0; i < steps; i++) {
							 eraseCanvas.drawBitmap(brushBitmap, airBrushPoint.x - brushSize / 2,
							 airBrushPoint.y - brushSize / 2, brushPaint);
							airBrushPoint.x += offx;
							airBrushPoint.y += offy;
						}
					}
					// Moving lastPoint forward means the next redraw stamps only the newly
					// travelled segment.
					lastPoint.x = currentPoint.x;
					lastPoint.y = currentPoint.y;
				} else {
					if (null != strokePath) {
						// The path holds the whole stroke since ACTION_DOWN and is drawn again on
						// every redraw.
						eraseCanvas.drawPath(strokePath, strokePaint);
					}
				}
				
				// Draws the source and then masks it with eraseLayer through DST_IN, so drawnLayer
				// shows the source only where the mask has alpha.
				drawCanvas.drawBitmap(sourceImage, 0, 0, null);
				drawCanvas.drawBitmap(eraseLayer, 0, 0, eraseXferPaint);
				contentView.setBitmap(drawnLayer);
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onDraw(canvas);
		}
	}
}
