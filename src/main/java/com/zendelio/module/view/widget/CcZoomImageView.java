/*
 * An ImageView that draws through a Matrix and lets the user pan with one finger, pinch with two,
 * and double tap to run an animated zoom. The default placement depends on mDefaultSize:
 * SIZE_ORIGINAL shows the image at scale 1 and shrinks it only if it is larger than the view,
 * while SIZE_FULLSCREEN scales it to fit. During a gesture, each move rebuilds matrix from the
 * savedMatrix snapshot; matrixTurning then clamps pan and scale and centers the image, storing the
 * accepted result in savedMatrix2. zoomAnimation steps the scale on a background thread and posts
 * each frame back through a Handler, while mIsZooming makes onTouch ignore input. Every
 * setImageMatrix call tells the listener whether the image is at its default scale.
 */
package com.zendelio.module.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zendelio.module.app.CcLog;

public class CcZoomImageView extends ImageView implements View.OnTouchListener {

	public static final int SIZE_FULLSCREEN = 1;
	public static final int SIZE_ORIGINAL = 2;
	/**
	 * These only label which side of the image setImagePit and matrixTurning fit to.
	 */
	protected static final int WIDTH = 0;
	protected static final int HEIGHT = 1; 
	/**
	 * These are indexes into the nine values of Matrix.getValues: 0 and 4 are the x and y scale,
	 * and 2 and 5 are the x and y translation.
	 */
	protected static final int WIDTH_RATE = 0;
	protected static final int HEIGHT_RATE = 4;
	protected static final int POS_X = 2;
	protected static final int POS_Y = 5;

	private int mDefaultSize = SIZE_ORIGINAL;
	/**
	 * Upper scale enforced by matrixTurning; a larger scale is reverted to savedMatrix2.
	 */
	private int mMaxRate = 5;
	/**
	 * Limit on the animation's factor over savedMatrix, so a double-tap zoom stops near 2.5 times
	 * its starting scale.
	 */
	private float mMaxZoomRate = 2.5f;
	
	public static final int ZOOM_IN = 1;
	public static final int ZOOM_OUT = 2;
	public static final int ZOOM_TOGGLE = 3;

	/**
	 * Position and time of the previous down event, used by isDoubleTab.
	 */
	private float mPrevX;
	private float mPrevY = 0;
	private long mPrevTime = 0;
	
	private ImageZoomListener mZoomListener;
	/**
	 * Written by the animation thread and read on the UI thread.
	 */
	private volatile boolean mIsZooming = false;

	protected static final int NONE = 0;
	protected static final int DRAG = 1;
	protected static final int ZOOM = 2;

	protected int mode = NONE;
	protected Matrix matrix = new Matrix();
	protected Matrix savedMatrix = new Matrix();
	/**
	 * Last matrix accepted by matrixTurning; it is restored when a zoom goes past mMaxRate.
	 */
	protected Matrix savedMatrix2 = new Matrix();

	protected PointF start = new PointF();
	protected PointF mid = new PointF();
	protected float oldDist = 1f;
	
	public CcZoomImageView(Context context) {
		this(context, null);
	}

	public CcZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CcZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass reapplies the default placement, now using the view's real size.
		init();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		init();
	}

	@Override
	public void setImageResource(int resid) {
		super.setImageResource(resid);
		init();
	}

	/**
	 * Any other mDefaultSize value leaves the matrix as it is.
	 */
	private void init() {
		if(mDefaultSize == SIZE_ORIGINAL) {
			setImagePit();

		} else if(mDefaultSize == SIZE_FULLSCREEN) {
			setFullScreenImagePit();
		}
	}
	
	protected float[] getMatrixValue() {
		float[] value = new float[9];
		matrix.getValues(value);
		return value;
	}

	public void setDefaultSize(int sizeType) {
		this.mDefaultSize = sizeType;
	}
	
	/**
	 * Compares the current x scale exactly with the default scale. In SIZE_ORIGINAL an image that
	 * fits (rate at least 1) has default scale 1.0; a larger image has the fit rate. An unknown
	 * mode always counts as default.
	 */
	public boolean isDefaultSize() {
		if(mDefaultSize == SIZE_ORIGINAL) {
			if(getFullScreenRate() >= 1.0f) {
				return getMatrixValue()[WIDTH_RATE] == 1.0f;
			} else {
				return getMatrixValue()[WIDTH_RATE] == getFullScreenRate();
			}

		} else if(mDefaultSize == SIZE_FULLSCREEN) {
			return getMatrixValue()[WIDTH_RATE] == getFullScreenRate();

		} else return true;
	}
	
	public void setMaxRate(int maxRate) {
		this.mMaxRate = maxRate;
	}
	
	public boolean isMaxSize() {
		return getMatrixValue()[WIDTH_RATE] == mMaxRate;
	}

	public void setFullScreenImagePit() {
		// Starts from savedMatrix, replaces only the scale with the fit rate and centers it, then
		// records the result as the last accepted matrix.
		matrix.set(savedMatrix);
		float[] value = getMatrixValue();
		value[WIDTH_RATE] = getFullScreenRate();
		value[HEIGHT_RATE] = getFullScreenRate();
		setCenterMatrix(value);
		matrix.setValues(value);
		savedMatrix2.set(matrix);
		setImageMatrix(matrix);
	}
	
	// Scale at which the whole image fits inside the view
	protected float getFullScreenRate() {
		// With no drawable the rate is 1. For a 1080x1920 view and a 2160x1920 image, w is 0.5 and
		// h is 1, and the smaller, 0.5, is returned so both sides fit.
		float w, h;	
		if(getDrawable() == null) {
			w = 1;
		} else {
			w = (float)getWidth() / this.getDrawable().getIntrinsicWidth();
			h = (float)getHeight() / this.getDrawable().getIntrinsicHeight();
			
			if (!(w < h)) w = h;
		}
		return w;
	}

	private void setCenterMatrix(float[] matrixValue) {
		Drawable d = this.getDrawable();
		if(d != null) {
			int newImgWidth = (int) (d.getIntrinsicWidth() * matrixValue[WIDTH_RATE]);
			int newImgHeight = (int) (d.getIntrinsicHeight() * matrixValue[HEIGHT_RATE]);
			// Only an axis where the scaled image is narrower than the view is centered; the other
			// axis keeps its translation.
			if(newImgWidth < this.getWidth()) {
				matrixValue[POS_X] = (this.getWidth()/2f) - ((float)newImgWidth / 2);
			}
			if(newImgHeight < this.getHeight()) {
				matrixValue[POS_Y] = (this.getHeight()/2f) - ((float)newImgHeight / 2);
			}
		}
	}

	/**
	 * Resets the translation and sets the scale to 1, shrinks the image if either side exceeds the
	 * view, then centers it.
	 */
	public void setImagePit() {	
		float[] value = new float[9];
		matrix.getValues(value);			
		Drawable d = this.getDrawable();
		
		if(d != null) {
			int bmpW = d.getIntrinsicWidth();
			int bmpH = d.getIntrinsicHeight();
			int imgW = (int) (bmpW * value[WIDTH_RATE]);
			int imgH = (int) (bmpH * value[HEIGHT_RATE]);
			int width = this.getWidth();
			int height = this.getHeight();
			// Before the first layout the view is 0x0, so the image's own size is used and it
			// stays at scale 1.
			if(width == 0 && height == 0){
				width = bmpW;
				height = bmpH;
			}

			value[POS_X] = 0;
			value[POS_Y] = 0;
			// A scale left by an earlier image or zoom is dropped, so a fitting image shows at 1.
			value[WIDTH_RATE] = value[HEIGHT_RATE] = 1;

			if(bmpW > width || bmpH > height){
				// The longer side is fitted first, then rechecked. For a 1000x400 view and a
				// 2000x1000 image, width gives 0.5 and a height of 500, which is over 400, so the
				// height rate 0.4 wins and gives an 800x400 image.
				int option = (bmpW < bmpH ? HEIGHT : WIDTH);

				if(option == WIDTH) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)width / (float)bmpW;
				if(option == HEIGHT) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)height / (float)bmpH;
				imgW = (int) (bmpW * value[WIDTH_RATE]);
				imgH = (int) (bmpH * value[HEIGHT_RATE]);

				if(imgW > width) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)width / (float)bmpW;
				if(imgH > height) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)height / (float)bmpH;
			}
			imgW = (int) (bmpW * value[WIDTH_RATE]);
			imgH = (int) (bmpH * value[HEIGHT_RATE]);

			if(imgW < width) value[POS_X] = (width/2f) - ((float)imgW / 2);
			if(imgH < height) value[POS_Y] = (height/2f) - ((float)imgH / 2);

			matrix.setValues(value);
			setImageMatrix(matrix);
		}
	}
	
	/**
	 * Expects at least two pointers; the callers use it only on a second finger down or in ZOOM
	 * mode.
	 */
	protected float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	protected void midPoint(PointF point, MotionEvent event) {
		// With a single pointer, the midpoint is that pointer itself.
		if (event.getPointerCount() < 2) {
			point.set(event.getX(0), event.getY(0));
		} else {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}
	
	@Override
	public void setImageMatrix(Matrix matrix) {
		// Every matrix change, from a touch or an animation frame, reports to the listener whether
		// the image is at its default scale.
		super.setImageMatrix(matrix);
		if(mZoomListener != null) {
			mZoomListener.onZoom(isDefaultSize());
		}
	}

	/**
	 * Clamps a candidate matrix in place and records the result in savedMatrix2. The pan is
	 * bounded first, using the size before clamping. A scale over mMaxRate is then reverted, the
	 * scale floor is applied, and the image is centered on any axis smaller than the view.
	 */
	protected void matrixTurning(Matrix matrix, ImageView view) {
		float[] value = new float[9];
		matrix.getValues(value);
		
		float[] savedValue = new float[9];
		savedMatrix2.getValues(savedValue);

		int width = view.getWidth(), height = view.getHeight();
		int imgW, imgH;
		
		Drawable d = view.getDrawable();
		if(d != null) {
			int bmpW = d.getIntrinsicWidth();
			int bmpH = d.getIntrinsicHeight();
			imgW = (int) (bmpW * value[WIDTH_RATE]);
			imgH = (int) (bmpH * value[HEIGHT_RATE]);

			// For a view 1000 wide and an image 1500 wide, POS_X is held within -500 to 0. When
			// the image is narrower, these bounds push it to 0, and the centering below replaces
			// that.
			if(value[POS_X] < width - imgW) value[POS_X] = width - imgW; 
			if(value[POS_Y] < height - imgH) value[POS_Y] = height - imgH; 
			if(value[POS_X] > 0) value[POS_X] = 0;
			if(value[POS_Y] > 0) value[POS_Y] = 0;
			
			// Scale and translation are reverted together to the last accepted values.
			if(value[WIDTH_RATE] > mMaxRate || value[HEIGHT_RATE] > mMaxRate) {
				value[WIDTH_RATE] = savedValue[WIDTH_RATE];
				value[HEIGHT_RATE] = savedValue[HEIGHT_RATE];
				value[POS_X] = savedValue[POS_X];
				value[POS_Y] = savedValue[POS_Y];
			}
			
			// An image that fits at scale 1 can't shrink below 1 in SIZE_ORIGINAL, or below the
			// fit rate in SIZE_FULLSCREEN.
			if(bmpW <= width && bmpH <= height) {
				float rate = 1f;
				if(mDefaultSize == SIZE_ORIGINAL) {
					rate = 1;
				} else if(mDefaultSize == SIZE_FULLSCREEN) {
					rate = getFullScreenRate();
				}
				value[WIDTH_RATE] = value[WIDTH_RATE] < rate ? rate : value[WIDTH_RATE];
				value[HEIGHT_RATE] = value[HEIGHT_RATE] < rate ? rate : value[HEIGHT_RATE];
				
			} else if(imgW < width && imgH < height) {
				int option = (bmpW < bmpH ? HEIGHT : WIDTH);
				if(option == WIDTH) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)width / (float)bmpW;
				if(option == HEIGHT) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)height / (float)bmpH;
				imgW = (int) (bmpW * value[WIDTH_RATE]);
				imgH = (int) (bmpH * value[HEIGHT_RATE]);

				if(imgW > width) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)width / (float)bmpW;
				if(imgH > height) value[WIDTH_RATE] = value[HEIGHT_RATE] = (float)height / (float)bmpH;
			}
			
			imgW = (int) (bmpW * value[WIDTH_RATE]);
			imgH = (int) (bmpH * value[HEIGHT_RATE]);

			if(imgW < width) value[POS_X] = (width/2f) - ((float)imgW / 2);
			if(imgH < height) value[POS_Y] = (height/2f) - ((float)imgH / 2);
			
			matrix.setValues(value);
			savedMatrix2.set(matrix);
		}
	}
	
	/**
	 * The zoom pivot is the touch midpoint, or half the drawable's size when no event is given.
	 * ZOOM_TOGGLE zooms in from the default scale and out otherwise.
	 */
	public void zoomAnimation(int zoomType, MotionEvent event) {
		if(!mIsZooming) {
			if(event != null) {
				midPoint(mid, event);
			} else {
				Drawable d = getDrawable();
				if(d != null) {
					mid.set(d.getIntrinsicWidth()/2, d.getIntrinsicHeight()/2);
				}
			}
			
			if(zoomType == ZOOM_TOGGLE) zoomType = this.isDefaultSize() ? ZOOM_IN : ZOOM_OUT;
			
			final int fZoomType = zoomType;
			final Handler handler = new Handler();
			Thread t = new Thread(new Runnable() {
				public void run() {
					int step = 0;
					float scale = 1.01f;
					// The factor starts at 1.01 and moves 0.02 per step when zooming in, or -0.01
					// when zooming out. Zooming in ends once the factor passes 2.5, on about the
					// 75th step; zooming out ends once isDefaultSize reports true.
					float fRate = fZoomType == ZOOM_IN ? 0.02f : -0.01f;

					while(true) {
						scale += fRate;
						
						if(fZoomType == ZOOM_IN && scale > mMaxZoomRate) {
							break;
						} else if(fZoomType == ZOOM_OUT && isDefaultSize()) {
							break;
						}
						
						// Each frame is rebuilt from savedMatrix, so the steps set an absolute
						// factor rather than compounding.
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, mid.x, mid.y);
						matrixTurning(matrix, CcZoomImageView.this);
						
						// The matrix is applied through the Handler created on the thread that
						// called zoomAnimation.
						handler.post(new Runnable() {
							public void run() {
								setImageMatrix(matrix);
							}
						});

						try {
							// Integer division gives 0 ms for steps 0 to 9, then 1 ms for steps 10
							// to 19, and so on.
							Thread.sleep(step/10);
						} catch (InterruptedException e) {
							CcLog.printStackTrace(e);
						}
						step++;
					}
					// The final matrix becomes the base for the next gesture.
					savedMatrix.set(matrix);
					mIsZooming = false;
				}
			});
			// Set before the thread starts, so a second animation and touches are blocked until
			// this one ends.
			mIsZooming = true;
			t.start();
		}
	}
	
	public void setOnZoomListener(ImageZoomListener l) {
		this.mZoomListener = l;
	}
	
	public interface ImageZoomListener {
		public void onZoom(boolean isDefaultSize);
	}

	private void doubleTabClear(MotionEvent event) {
		// A move more than 20 px left of the down point cancels a pending double tap.
		if(start.x - event.getX() > 20) {
			mPrevTime = 0;
		}
	}

	/**
	 * A down counts as a double tap when it comes within 300 ms of the previous down and within 60
	 * px on each axis. For example, (100,100) then (130,90) 250 ms later is a double tap. Position
	 * and time are updated on every call.
	 */
	private boolean isDoubleTab(MotionEvent event) {
		boolean isOverPoint = false;
		boolean result = false;

		if(Math.abs(event.getX() - mPrevX) > 60) {
			isOverPoint = true;
		} else if(Math.abs(event.getY() - mPrevY) > 60) {
			isOverPoint = true;
		} else {
			isOverPoint = false;
		}
		mPrevX = event.getX();
		mPrevY = event.getY();

		if(mPrevTime + 300 > System.currentTimeMillis()) {
			result = true;
		} else {
			result = false;
		}
		mPrevTime = System.currentTimeMillis();

		return isOverPoint ? false : result;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The animation thread alone changes the matrices while it runs.
		if(mIsZooming) return true;
		// Masking removes the pointer index, so second-finger events match the POINTER cases.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if(isDoubleTab(event)) {
				zoomAnimation(ZOOM_TOGGLE, event);
				return true;
			}
			// DRAG: each move translates the snapshot by the distance from this down point.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A pinch starts only when the fingers are more than 10 px apart; otherwise the mode
			// is unchanged.
			if(oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, so the remaining finger does not start
			// dragging.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			doubleTabClear(event);
			if(mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if(mode == ZOOM) {
				float newDist = spacing(event);
				if(newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is a ratio to the starting distance: fingers moving from 200 to
					// 300 px apart give 1.5 about the midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		
		// Every event, including down and up, passes through the clamp before the matrix is
		// applied.
		matrixTurning(matrix, this);
		setImageMatrix(matrix);
		return true;
	}
}
