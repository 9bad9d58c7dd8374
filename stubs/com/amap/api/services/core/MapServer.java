package com.amap.api.services.core;

import com.amap.api.location.DeviceLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map server behind the search SDK: it knows one place, the one the
 * setting "fishbone.location" names (see DeviceLocation), and answers reverse geocodes and POI
 * searches from it. The place is named by the setting's optional seventh part (e.g. 北京饭店),
 * its address being the district and street.
 */
public final class MapServer {
    private MapServer() {
    }

    /** The known places. */
    public static List<PoiItem> places() {
        List<PoiItem> out = new ArrayList<PoiItem>();
        String[] p = DeviceLocation.parts();
        if (p != null) {
            String district = p.length > 4 ? p[4].trim() : "";
            String street = p.length > 5 ? p[5].trim() : "";
            String title = p.length > 6 ? p[6].trim() : "未命名地点";
            out.add(new PoiItem("poi-1", new LatLonPoint(Double.parseDouble(p[0].trim()),
                    Double.parseDouble(p[1].trim())), title, district + street));
        }
        return out;
    }

    /** The address of the place within radius metres of point, or null. */
    public static String addressNear(LatLonPoint point, double radius) {
        for (PoiItem place : places()) {
            if (place.getLatLonPoint().distanceTo(point) <= radius) {
                return DeviceLocation.address();
            }
        }
        return null;
    }
}
