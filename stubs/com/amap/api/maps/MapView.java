package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap map SDK's map view (the renderer): a plain background with each marker
 * as a dot around the camera's target, the info window of a marker that shows one (from the
 * map's InfoWindowAdapter), and a tap reported as the coordinate under it.
 */
public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xe8, 0xf0, 0xe0));
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Do nothing here, unlike the SDK's map view, which needs these calls to run its rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Degrees per pixel at the camera's zoom. */
    private double scale() {
        return 360.0 / (256.0 * Math.pow(2, map.getCameraPosition().zoom));
    }

    /**
     * Flat degrees-per-pixel mapping, not the SDK's Mercator; at zoom 10 a pixel is 360/262144 ≈
     * 0.00137 degrees.
     */
    private float[] toPixels(LatLng p) {
        LatLng c = map.getCameraPosition().target;
        double s = scale();
        return new float[] {(float) (getWidth() / 2.0 + (p.longitude - c.longitude) / s),
                (float) (getHeight() / 2.0 - (p.latitude - c.latitude) / s)};
    }

    void refresh() {
        Marker shown = null;
        for (Marker m : map.markers) {
            if (m.isInfoWindowShown()) {
                shown = m;
            }
        }
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (shown != null && map.infoWindowAdapter != null) {
            View v = map.infoWindowAdapter.getInfoWindow(shown);
            if (v == null) {
                v = map.infoWindowAdapter.getInfoContents(shown);
            }
            if (v != null && v.getParent() == null) {
                infoWindow = v;
                addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocation != null) {
            float[] xy = toPixels(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.rgb(0x33, 0x66, 0xcc));
            canvas.drawCircle(xy[0], xy[1], 12, paint);
        }
        for (Marker m : map.markers) {
            float[] xy;
            if (m.getPixelX() >= 0) {
                xy = new float[] {m.getPixelX(), m.getPixelY()};
            } else if (m.getPosition() != null) {
                xy = toPixels(m.getPosition());
            } else {
                continue;
            }
            paint.setColor(Color.HSVToColor(new float[] {m.getIcon() == null ? 0 : m.getIcon().getHue(), 0.9f, 0.9f}));
            canvas.drawCircle(xy[0], xy[1], 16, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LatLng c = map.getCameraPosition().target;
            double s = scale();
            map.click(new LatLng(c.latitude - (event.getY() - getHeight() / 2.0) * s,
                    c.longitude + (event.getX() - getWidth() / 2.0) * s));
        }
        return true;
    }
}
