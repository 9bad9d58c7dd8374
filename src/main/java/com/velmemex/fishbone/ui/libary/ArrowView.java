/*
 * Draws a filled triangle over the whole view, pointing left, in the colour given to
 * setArrowColor. Until that call it uses Paint's default black.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small triangle pointing left, in the colour of the card it belongs to.
 */
public class ArrowView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ArrowView(Context context) {
		super(context);
	}

	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArrowColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Base on the right edge, tip at the middle of the left edge. A 20×30 view gives the
		// points (20,0), (0,15) and (20,30).
		Path path = new Path();
		path.moveTo(getWidth(), 0);
		path.lineTo(0, getHeight() / 2f);
		path.lineTo(getWidth(), getHeight());
		path.close();
		canvas.drawPath(path, paint);
	}
}
