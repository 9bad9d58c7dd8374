/*
 * A custom View that draws a ring progress indicator from styled attributes, with fallback
 * defaults. Each setter stores a value and posts a redraw. onDraw recomputes the geometry from the
 * current size on every pass.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velmemex.fishbone.R;

/**
 * 圆环进度: 底环, 按 progress/max 画出的进度弧, 和中间的文字.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private boolean textIsDisplayable;
    private int max;
    /**
     * Never negative; values above max draw a full ring.
     */
    private int progress;
    private String text = "";

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        float density = context.getResources().getDisplayMetrics().density;
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 14 * density);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 4 * density);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        a.recycle();
    }

    /**
     * postInvalidate lets these setters be called from a background thread.
     */
    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        postInvalidate();
    }

    public void setText(String text) {
        // null is stored as empty text, which onDraw skips.
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring stays inside the view: 100 × 80 px with an 8 px
        // stroke gives radius 36.
        float radius = Math.min(cx, cy) - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        // A max of 0 or less would divide by zero, so no arc is drawn then.
        if (max > 0 && progress > 0) {
            paint.setColor(roundProgressColor);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The arc starts at the top (-90°) and runs clockwise; progress 30 of 120 sweeps 90°.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
        if (textIsDisplayable && text.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting the baseline by half of ascent plus descent centres the text vertically on
            // cy.
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
