/*
 * Draws a circular progress view: a background ring, then an arc covering progress/max that starts
 * at the top and runs clockwise. In STROKE style only, the percentage is drawn in the centre. All
 * attributes are read once in the constructor. Only progress changes later: setProgress writes it
 * and onDraw reads it.
 */
package com.cc.line.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress view: a ring with the progress drawn as an arc over it and the percentage in the
 * middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	/**
	 * Volatile because setProgress may write it from another thread while onDraw reads it on the
	 * UI thread.
	 */
	private volatile int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
		// Every division in onDraw is by max, so a value of zero or less is replaced with 100.
		if (max <= 0) max = 100;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke width is taken off so the stroke stays inside the view. Example: a
		// 100x80 view with width 10 gives min(50, 40) - 5 = 35.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		if (radius <= 0) return;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		// Read once so that the arc and the text use the same value even if setProgress runs
		// meanwhile.
		int p = progress;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The sweep is 360 * p / max degrees, starting at -90, which is the top. Example: p 25
			// and max 100 give 90 degrees. With useCenter this draws a pie wedge.
			if (p > 0) canvas.drawArc(oval, -90, 360f * p / max, true, paint);
		} else {
			canvas.drawArc(oval, -90, 360f * p / max, false, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// The cast truncates the result: p 1 and max 3 give 33.3, shown as "33%".
			String text = (int) (100f * p / max) + "%";
			// Ascent is negative, so this shifts the baseline down to centre the text vertically
			// on cy.
			canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	/** Sets the progress (clamped to 0..max) and redraws; safe off the UI thread. */
	public void setProgress(int progress) {
		// Clamping keeps the sweep between 0 and 360 degrees and the text between 0% and 100%.
		if (progress < 0) progress = 0;
		if (progress > max) progress = max;
		this.progress = progress;
		postInvalidate();
	}
}
