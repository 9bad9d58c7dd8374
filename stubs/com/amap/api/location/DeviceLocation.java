package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's positioning (the device): the position comes from the
 * setting "fishbone.location" = "latitude,longitude[,province,city,district,street[,place]]" (a
 * system property). Without it the device has no fix. The AMap map server stand-ins (reverse
 * geocode, POI search) answer from the same setting; the place names what stands there.
 */
public final class DeviceLocation {
    private DeviceLocation() {
    }

    /** The configured parts, or null when no position is set. */
    public static String[] parts() {
        String v = System.getProperty("fishbone.location");
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        String[] p = v.split(",");
        return p.length < 2 ? null : p;
    }

    static String part(String[] p, int i) {
        return p.length > i ? p[i].trim() : "";
    }

    /** A fix of the device: its position and address, or error code 12 when none is set. */
    public static AMapLocation fix(String provider) {
        AMapLocation l = new AMapLocation(provider);
        String[] p = parts();
        if (p == null) {
            l.setAMapException(new AMapLocException(12, "定位失败，无法获取位置"));
            return l;
        }
        l.setLatitude(Double.parseDouble(p[0].trim()));
        l.setLongitude(Double.parseDouble(p[1].trim()));
        l.setTime(System.currentTimeMillis());
        l.setProvince(part(p, 2));
        l.setCity(part(p, 3));
        l.setDistrict(part(p, 4));
        l.setStreet(part(p, 5));
        l.setAddress(part(p, 2) + part(p, 3) + part(p, 4) + part(p, 5));
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("desc", l.getAddress());
        l.setExtras(extras);
        return l;
    }

    /** The configured address (province to street), or null. */
    public static String address() {
        String[] p = parts();
        return p == null ? null : part(p, 2) + part(p, 3) + part(p, 4) + part(p, 5);
    }
}
