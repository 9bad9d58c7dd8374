/*
 * Draws a pie chart into the largest square that fits inside the padding, with one wedge per ratio
 * laid end to end. The setters store the given lists and redraw. Elements must be Numbers, and
 * colours are ARGB ints.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart: one slice per ratio (a share of 1), each in the colour at the same index, drawn
 * clockwise from the top.
 */
public class SectorGraphView extends View {
    private List colors = new ArrayList();
    private List ratios = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SectorGraphView(Context context) {
        super(context);
    }

    public SectorGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(List colors) {
        this.colors = colors != null ? colors : new ArrayList();
        invalidate();
    }

    public void setRatios(List ratios) {
        this.ratios = ratios != null ? ratios : new ArrayList();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A view with no room inside its padding draws nothing.
        if (size <= 0) {
            return;
        }
        // Centres the square along the longer dimension.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float start = -90f;
        for (int i = 0; i < ratios.size(); i++) {
            // Ratios 0.25 then 0.5 give wedges from -90° to 0° and from 0° to 180°; the rest of
            // the circle stays empty.
            float sweep = ((Number) ratios.get(i)).floatValue() * 360f;
            // A slice with no matching colour is drawn light grey.
            paint.setColor(i < colors.size() ? ((Number) colors.get(i)).intValue() : 0xFFCCCCCC);
            // useCenter true closes each arc to the centre, making a filled wedge.
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
