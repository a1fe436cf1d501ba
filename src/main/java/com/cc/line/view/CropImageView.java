/*
 * Lays a crop frame over an image fitted into the view and lets the user drag the frame or its
 * corners before cutting the bitmap. The frame is kept in view coordinates, and mImageRect bounds
 * every move and resize; mImageRect is recomputed from the image matrix on each draw. Changing the
 * image, its scaling, the view size or the crop mode only clears mFrameValid. The next onDraw or
 * getCroppedBitmap then rebuilds the frame, and touches are ignored until that has happened.
 * getCroppedBitmap maps the frame back through the inverted image matrix into bitmap pixels.
 */
package com.cc.line.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cc.line.ui.R;

/**
 * ImageView with a crop frame over the shown image. The frame starts as the largest rectangle of
 * the crop mode's ratio inside the image; dragging inside it moves it, dragging near a corner
 * resizes it (never below the minimum size, never outside the image). getCroppedBitmap returns
 * the bitmap pixels under the frame.
 */
public class CropImageView extends ImageView {

	public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

	/** RATIO_FIT_IMAGE keeps the image's own ratio; RATIO_FREE and RATIO_CUSTOM have no fixed ratio. */
	public enum CropMode { RATIO_FIT_IMAGE, RATIO_4_3, RATIO_3_4, RATIO_1_1, RATIO_16_9, RATIO_9_16, RATIO_FREE, RATIO_CUSTOM, CIRCLE }

	/**
	 * Which part of the frame the current gesture grabbed. TOUCH_NONE also means no gesture is
	 * running, which onDraw uses to decide SHOW_ON_TOUCH.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_MOVE = 1;
	private static final int TOUCH_LT = 2;
	private static final int TOUCH_RT = 3;
	private static final int TOUCH_LB = 4;
	private static final int TOUCH_RB = 5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	/**
	 * Displayed image bounds in view coordinates, refreshed by updateImageRect; moves and resizes
	 * keep the frame inside them.
	 */
	private final RectF mImageRect = new RectF();
	private final RectF mFrame = new RectF();
	/**
	 * False until initFrame has built mFrame for the current image, mode and size. onTouchEvent
	 * ignores touches while it is false.
	 */
	private boolean mFrameValid = false;

	private CropMode mCropMode = CropMode.RATIO_FIT_IMAGE;
	private ShowMode mGuideShowMode = ShowMode.SHOW_ALWAYS;
	private ShowMode mHandleShowMode = ShowMode.SHOW_ALWAYS;
	private boolean mCropEnabled = true;
	private float mDensity;
	private float mMinFrameSize;
	private float mHandleSize;
	private float mTouchPadding;
	private float mFrameStrokeWeight;
	private float mGuideStrokeWeight;
	/**
	 * Share of the image area each side of the first frame takes, limited to (0, 1]. For example,
	 * 0.8 on an 1000x600 image area gives 800x480 before the ratio is applied.
	 */
	private float mInitialFrameScale;
	private int mOverlayColor;
	private int mFrameColor;
	private int mHandleColor;
	private int mGuideColor;

	private int mTouchArea = TOUCH_NONE;
	/**
	 * Previous touch point. Moves apply the delta since this point, so the frame follows the
	 * finger step by step.
	 */
	private float mLastX, mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dimension defaults are given in dp and multiplied by density. At density 2, the handle
		// radius is 16 px and the minimum frame side is 100 px.
		mDensity = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
		Drawable src = a.getDrawable(R.styleable.CropImageView_imgSrc);
		int background = a.getColor(R.styleable.CropImageView_backgroundColor, 0xFF222222);
		mOverlayColor = a.getColor(R.styleable.CropImageView_overlayColor, 0xAA1C1C1C);
		mFrameColor = a.getColor(R.styleable.CropImageView_frameColor, 0xFFFFFFFF);
		mHandleColor = a.getColor(R.styleable.CropImageView_handleColor, 0xFFFFFFFF);
		mGuideColor = a.getColor(R.styleable.CropImageView_guideColor, 0xBBFFFFFF);
		mHandleSize = a.getDimension(R.styleable.CropImageView_handleSize, 8 * mDensity);
		mTouchPadding = a.getDimension(R.styleable.CropImageView_touchPadding, 8 * mDensity);
		mMinFrameSize = a.getDimension(R.styleable.CropImageView_minFrameSize, 50 * mDensity);
		mFrameStrokeWeight = a.getDimension(R.styleable.CropImageView_frameStrokeWeight, 1 * mDensity);
		mGuideStrokeWeight = a.getDimension(R.styleable.CropImageView_guideStrokeWeight, 1 * mDensity);
		mCropEnabled = a.getBoolean(R.styleable.CropImageView_cropEnabled, true);
		mInitialFrameScale = a.getFloat(R.styleable.CropImageView_initialFrameScale, 1f);
		a.recycle();
		// An out-of-range scale falls back to 1, so the first frame never exceeds the image.
		if (mInitialFrameScale <= 0f || mInitialFrameScale > 1f) mInitialFrameScale = 1f;

		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(background);
		// Goes through the override below, which clears mFrameValid.
		if (src != null) setImageDrawable(src);
	}

	public void setMinFrameSizeInDp(int minDp) {
		// Affects only later resizes; the current frame is left as it is and nothing is redrawn.
		mMinFrameSize = minDp * mDensity;
	}

	public void setHandleShowMode(ShowMode mode) {
		mHandleShowMode = mode;
		invalidate();
	}

	public void setGuideShowMode(ShowMode mode) {
		mGuideShowMode = mode;
		invalidate();
	}

	/** true: the image is scaled to fit the view; false: it is only scaled down when too big. */
	public void setmIsScaling(boolean isScaling) {
		setScaleType(isScaling ? ScaleType.FIT_CENTER : ScaleType.CENTER_INSIDE);
		// A new scale type changes the image matrix and so the displayed bounds; the frame is
		// rebuilt on the next draw.
		mFrameValid = false;
		invalidate();
	}

	public void setCropMode(CropMode mode) {
		mCropMode = mode;
		// A new ratio needs a new frame, so the old frame is dropped rather than adapted.
		mFrameValid = false;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mFrameValid = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new view size changes where the image is shown, so the frame is rebuilt in view
		// coordinates on the next draw.
		mFrameValid = false;
	}

	/** Width / height of the crop mode, 0 when free. */
	private float getRatio() {
		switch (mCropMode) {
		case RATIO_FIT_IMAGE:
			// Uses the ratio of the displayed image, or 1 while its height is 0, which avoids a
			// division by zero.
			return mImageRect.height() > 0 ? mImageRect.width() / mImageRect.height() : 1f;
		case RATIO_4_3: return 4f / 3f;
		case RATIO_3_4: return 3f / 4f;
		case RATIO_16_9: return 16f / 9f;
		case RATIO_9_16: return 9f / 16f;
		case RATIO_1_1:
		case CIRCLE: return 1f;
		// RATIO_FREE and RATIO_CUSTOM land here. A ratio of 0 tells initFrame and resizeFrame to
		// apply no ratio.
		default: return 0f;
		}
	}

	/** Displayed image bounds in view coordinates; false when there is no image. */
	private boolean updateImageRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return false;
		mImageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The image matrix holds the scale type's scaling and centering within the content area,
		// so this maps drawable pixels there. The padding offset then moves them into view
		// coordinates.
		getImageMatrix().mapRect(mImageRect);
		mImageRect.offset(getPaddingLeft(), getPaddingTop());
		return true;
	}

	private void initFrame() {
		float w = mImageRect.width() * mInitialFrameScale;
		float h = mImageRect.height() * mInitialFrameScale;
		float ratio = getRatio();
		if (ratio > 0) {
			// Trims whichever side is too long. An 800x480 area becomes 480x480 at 1:1, and
			// 800x450 at 16:9.
			if (w / h > ratio) w = h * ratio;
			else h = w / ratio;
		}
		float cx = mImageRect.centerX();
		float cy = mImageRect.centerY();
		// Centered on the image, so the first frame lies inside it at every ratio.
		mFrame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
		mFrameValid = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without an image, only the ImageView's own drawing happens and the frame stays invalid.
		if (!updateImageRect()) return;
		// The frame is built here, after updateImageRect, so it uses the image bounds for the
		// current layout.
		if (!mFrameValid) initFrame();
		// With cropping disabled, the frame is still kept current, but nothing is drawn over the
		// image.
		if (!mCropEnabled) return;
		boolean circle = mCropMode == CropMode.CIRCLE;

		// overlay on the image outside the frame
		mPath.reset();
		// Even-odd filling leaves the inner shape empty, so only the image area outside the frame
		// is darkened.
		mPath.setFillType(Path.FillType.EVEN_ODD);
		mPath.addRect(mImageRect, Path.Direction.CW);
		if (circle) {
			// The frame width serves as the diameter; CIRCLE has ratio 1, so width and height
			// match.
			mPath.addCircle(mFrame.centerX(), mFrame.centerY(), mFrame.width() / 2, Path.Direction.CW);
		} else {
			mPath.addRect(mFrame, Path.Direction.CW);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mOverlayColor);
		canvas.drawPath(mPath, mPaint);

		// frame
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mFrameStrokeWeight);
		mPaint.setColor(mFrameColor);
		if (circle) canvas.drawCircle(mFrame.centerX(), mFrame.centerY(), mFrame.width() / 2, mPaint);
		else canvas.drawRect(mFrame, mPaint);

		boolean touching = mTouchArea != TOUCH_NONE;
		// guides at the thirds
		if (isShown(mGuideShowMode, touching)) {
			mPaint.setStrokeWidth(mGuideStrokeWeight);
			mPaint.setColor(mGuideColor);
			// Draws lines at one and two thirds of each side. In circle mode they cross the
			// circle's square bounds.
			float dw = mFrame.width() / 3, dh = mFrame.height() / 3;
			for (int i = 1; i <= 2; i++) {
				canvas.drawLine(mFrame.left + dw * i, mFrame.top, mFrame.left + dw * i, mFrame.bottom, mPaint);
				canvas.drawLine(mFrame.left, mFrame.top + dh * i, mFrame.right, mFrame.top + dh * i, mPaint);
			}
		}
		// corner handles
		if (isShown(mHandleShowMode, touching)) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mHandleColor);
			// Each handle is a filled circle centered exactly on a frame corner, the same points
			// hitTest checks.
			canvas.drawCircle(mFrame.left, mFrame.top, mHandleSize, mPaint);
			canvas.drawCircle(mFrame.right, mFrame.top, mHandleSize, mPaint);
			canvas.drawCircle(mFrame.left, mFrame.bottom, mHandleSize, mPaint);
			canvas.drawCircle(mFrame.right, mFrame.bottom, mHandleSize, mPaint);
		}
	}

	private static boolean isShown(ShowMode mode, boolean touching) {
		return mode == ShowMode.SHOW_ALWAYS || (mode == ShowMode.SHOW_ON_TOUCH && touching);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that arrive before the first frame exists, or while there is no image, are left
		// to other views.
		if (!mCropEnabled || !mFrameValid || getDrawable() == null) return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchArea = hitTest(x, y);
			mLastX = x;
			mLastY = y;
			// A down outside the frame and handles returns false, so the rest of that gesture is
			// not delivered to this view.
			if (mTouchArea == TOUCH_NONE) return false;
			// Stops a scrolling parent from taking over the drag; the request is released again on
			// up or cancel.
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTouchArea == TOUCH_MOVE) moveFrame(x - mLastX, y - mLastY);
			else if (mTouchArea != TOUCH_NONE) resizeFrame(x, y);
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the touch area also hides SHOW_ON_TOUCH guides and handles on the redraw.
			mTouchArea = TOUCH_NONE;
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			return true;
		}
		return false;
	}

	private int hitTest(float x, float y) {
		// Hit radius around each corner. At density 2, 8 dp + 8 dp gives 32 px.
		float r = mHandleSize + mTouchPadding;
		// Corners are tested before the body, so a touch just inside a corner resizes rather than
		// moves. When a small frame puts two corners within reach, this order decides which one
		// wins.
		if (near(x, y, mFrame.left, mFrame.top, r)) return TOUCH_LT;
		if (near(x, y, mFrame.right, mFrame.top, r)) return TOUCH_RT;
		if (near(x, y, mFrame.left, mFrame.bottom, r)) return TOUCH_LB;
		if (near(x, y, mFrame.right, mFrame.bottom, r)) return TOUCH_RB;
		if (mFrame.contains(x, y)) return TOUCH_MOVE;
		return TOUCH_NONE;
	}

	private static boolean near(float x, float y, float px, float py, float r) {
		float dx = x - px, dy = y - py;
		return dx * dx + dy * dy <= r * r;
	}

	private void moveFrame(float dx, float dy) {
		// Clamps the delta so the frame stops at the image edge. With 10 px of room on the left, a
		// drag of -25 moves the frame by only -10.
		dx = Math.max(mImageRect.left - mFrame.left, Math.min(dx, mImageRect.right - mFrame.right));
		dy = Math.max(mImageRect.top - mFrame.top, Math.min(dy, mImageRect.bottom - mFrame.bottom));
		mFrame.offset(dx, dy);
	}

	/** Moves the dragged corner to (x, y); the opposite corner stays put. */
	private void resizeFrame(float x, float y) {
		boolean left = mTouchArea == TOUCH_LT || mTouchArea == TOUCH_LB;
		boolean top = mTouchArea == TOUCH_LT || mTouchArea == TOUCH_RT;
		// The corner opposite the grabbed one stays fixed, and the new frame is built out from it.
		float fx = left ? mFrame.right : mFrame.left;
		float fy = top ? mFrame.bottom : mFrame.top;
		// A finger dragged past the fixed corner gives 0 rather than a flipped frame; the minimum
		// size then takes over.
		float w = Math.max(0f, left ? fx - x : x - fx);
		float h = Math.max(0f, top ? fy - y : y - fy);
		// Room between the fixed corner and the image edge on the grabbed side.
		float availW = left ? fx - mImageRect.left : mImageRect.right - fx;
		float availH = top ? fy - mImageRect.top : mImageRect.bottom - fy;
		float ratio = getRatio();

		if (ratio > 0) {
			// The side that reaches farther wins, so the frame grows to cover the finger on both
			// axes while keeping the ratio.
			if (w > h * ratio) h = w / ratio;
			else w = h * ratio;
			if (w < mMinFrameSize || h < mMinFrameSize) {
				// Scales both sides by one factor so the ratio holds. At 1:1 with a minimum of 100
				// and w = h = 40, s = 2.5 gives 100x100. The 1f floor keeps a 0 side from dividing
				// by zero.
				float s = Math.max(mMinFrameSize / Math.max(w, 1f), mMinFrameSize / Math.max(h, 1f));
				w *= s;
				h *= s;
			}
			// The room limits are applied after the minimum, so near an image edge the room takes
			// precedence.
			if (w > availW) {
				w = availW;
				h = w / ratio;
			}
			// Checked after the width. If the width-trimmed frame is still too tall, both sides
			// shrink again by height, keeping the ratio.
			if (h > availH) {
				h = availH;
				w = h * ratio;
			}
		} else {
			// Free modes clamp each side on its own: first up to the minimum, then down to the
			// room.
			w = Math.min(Math.max(w, mMinFrameSize), availW);
			h = Math.min(Math.max(h, mMinFrameSize), availH);
		}
		// Rebuilds the rectangle from the fixed corner towards the grabbed side.
		mFrame.set(left ? fx - w : fx, top ? fy - h : fy, left ? fx : fx + w, top ? fy : fy + h);
	}

	/** The source bitmap's pixels under the frame, or null without a bitmap image. */
	public Bitmap getCroppedBitmap() {
		Drawable d = getDrawable();
		// Only a BitmapDrawable can be cut; any other drawable gives null.
		if (!(d instanceof BitmapDrawable)) return null;
		Bitmap source = ((BitmapDrawable) d).getBitmap();
		if (source == null) return null;
		if (!mFrameValid) {
			// When there are no image bounds, when the matrix cannot be inverted, or when the
			// frame maps to an empty area, the whole source bitmap is returned.
			if (!updateImageRect()) return source;
			initFrame();
		}
		// view -> drawable coordinates, then drawable -> bitmap pixels (the drawable may be
		// density-scaled)
		RectF r = new RectF(mFrame);
		// Undoes the padding offset that updateImageRect added, giving content-area coordinates
		// that the image matrix works in.
		r.offset(-getPaddingLeft(), -getPaddingTop());
		Matrix inverse = new Matrix();
		if (!getImageMatrix().invert(inverse)) return source;
		// The inverse of the display mapping turns the frame into drawable (intrinsic)
		// coordinates.
		inverse.mapRect(r);
		// Intrinsic size can differ from the bitmap size under density scaling. For example, a
		// 2000 px wide bitmap with an intrinsic width of 1000 gives sx = 2.
		float sx = (float) source.getWidth() / d.getIntrinsicWidth();
		float sy = (float) source.getHeight() / d.getIntrinsicHeight();
		// Rounding can push edges past the bitmap, so the origin is clamped to 0 and the size to
		// what remains. This keeps the range passed to createBitmap inside the source.
		int x = Math.max(0, Math.round(r.left * sx));
		int y = Math.max(0, Math.round(r.top * sy));
		int w = Math.min(source.getWidth() - x, Math.round(r.width() * sx));
		int h = Math.min(source.getHeight() - y, Math.round(r.height() * sy));
		if (w <= 0 || h <= 0) return source;
		// The cut is taken at full bitmap resolution, not at the display size.
		return Bitmap.createBitmap(source, x, y, w, h);
	}
}
