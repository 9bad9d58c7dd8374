package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.MapServer;

/**
 * Stand-in for the AMap search SDK's geocoder: reverse geocodes are answered by the stand-in
 * map server (MapServer) on the main thread, code 0.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Answered locally by MapServer, not the AMap server; a point beyond radius of
                    // its one place gets a null address.
                    String address = MapServer.addressNear(query.point, query.radius);
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), 0);
                }
            }
        });
    }
}
