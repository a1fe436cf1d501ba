/*
 * An EditText that draws a one-pixel stroke along its bottom edge after the normal text drawing.
 */
package com.cc.line.vo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

	private Paint mPaint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {

		super(context, attrs);

		mPaint.setStyle(Paint.Style.STROKE);

		// The alpha byte of this ARGB value is 0, so the stroke is fully transparent as set.
		mPaint.setColor(0x00000000);

	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() - 1, mPaint);

	}

}
