/*
 * Custom view that draws a rule-of-thirds grid: two vertical and two horizontal lines, each 1
 * pixel wide, in a translucent light grey.
 */
package com.velmemex.fishbone.ui.camera;

import app.util.DisplayUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ReferenceLine   extends View {
    // 定义绘制参考线用到的画笔
    private Paint linePaint;

    public ReferenceLine(Context context)
    {
        super(context);
        init();
    }

    public ReferenceLine(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ReferenceLine(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#45e0e0e0"));
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Sizes come from the screen dimensions given by DisplayUtil, not from this view's own
        // width and height.
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        // Integer division, so a width of 1080 gives 360 and a width of 1081 also gives 360.
        int  xpart = screenWidth / 3;
        int  ypart = screenHeight/3;

        int x = xpart;
        // Draws at most two lines, for example at 360 and 720 for a width of 1080, so no line
        // lands on the right edge.
        for(int i=0;x < screenWidth && i < 2;i++){
            canvas.drawLine(x,0,x,screenHeight,linePaint);
            x = x + xpart;
        }
        int y= ypart;
        for(int i=0;y < screenHeight && i < 2;i++){
            canvas.drawLine(0,y,screenWidth,y,linePaint);
            y = y + ypart;
        }
    }



}
