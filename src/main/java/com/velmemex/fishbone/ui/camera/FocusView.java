/*
 * The focus frame drawn over the preview: a rectangle with a 4 px stroke that starts fully
 * transparent. startFocus shrinks it horizontally and hands the end of the animation to
 * FocusFadeOutListener. finishFocus turns the frame green. resetFocus makes it white and hidden
 * again.
 */
package com.velmemex.fishbone.ui.camera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框：startFocus 收缩，完成后变色（finishFocus）并淡出，然后复原（resetFocus）
 */
public class FocusView extends View {
	ObjectAnimator fadeAnimator;
	/**
	 * True from startFocus on; while it is set, startFocus and CameraPreview.refocus both do
	 * nothing.
	 */
	boolean fading;
	private ObjectAnimator focusAnimator;
	private final Paint paint = new Paint();

	public FocusView(Context context) {
		this(context, null);
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
		setAlpha(0);
	}

	public void startFocus() {
		if (fading) {
			return;
		}
		fading = true;
		paint.setColor(Color.WHITE);
		if (focusAnimator == null) {
			// Built once and reused; scaleX goes from 1.3 to 1 over 300 ms.
			focusAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.3f, 1f);
			focusAnimator.setDuration(300);
			focusAnimator.addListener(new FocusFadeOutListener(this));
		}
		focusAnimator.start();
	}

	void finishFocus() {
		paint.setColor(Color.GREEN);
		invalidate();
	}

	void resetFocus() {
		paint.setColor(Color.WHITE);
		setAlpha(0);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 4 px stroke lies 2 px on each side of the path, so a 2 px inset keeps all of it
		// inside the view.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
	}
}
