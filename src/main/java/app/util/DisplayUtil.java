package app.util;

import android.util.DisplayMetrics;

import com.velmemex.fishbone.BaseApplication;

/**
 * 屏幕尺寸和 dp/px 换算.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getHeightPx() {
        return getScreenHeight();
    }
}
