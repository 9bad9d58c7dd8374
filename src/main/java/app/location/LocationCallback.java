package app.location;

import com.amap.api.location.AMapLocation;

/**
 * 定位回调接口
 */
public interface LocationCallback {

    /**
     * 定位修改回调接口
     */
    public void onLocationChanged(AMapLocation location);

}
