/*
 * Builds one LoadingPopup and forwards show and dismiss to it. The constructors only set its
 * message and its window position.
 */
package com.velmemex.fishbone.ui.libary;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pop.LoadingPopup;

/**
 * 界面加载中的提示: 盖在界面 view 上的转动图标. 给了 topOffsetDp 时显示在界面顶部向下该距离处,
 * 否则在界面中间.
 */
public class LoadingManager2 {
    private final LoadingPopup popup;

    public LoadingManager2(Activity activity, View view) {
        // Style 0 and offset -1 give an icon only, at the popup's own position.
        this(activity, view, 0, -1);
    }

    /** style: 1 带 "加载中" 文字, 其他只有图标 */
    public LoadingManager2(Activity activity, View view, int style) {
        this(activity, view, style, -1);
    }

    public LoadingManager2(Activity activity, View view, int style, int topOffsetDp) {
        popup = new LoadingPopup(activity);
        if (style == 1) {
            popup.setMessage(R.string.loading_manager_text);
        }
        // Any offset of 0 or more anchors the window to the top centre; a negative one leaves the
        // popup's gravity unchanged.
        if (topOffsetDp >= 0) {
            WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Converts dp to pixels: 48 dp at density 2.5 gives 120 px below the top.
            lp.y = (int) (topOffsetDp * activity.getResources().getDisplayMetrics().density);
            popup.getWindow().setAttributes(lp);
        }
    }

    public void show() {
        popup.showLoading();
    }

    public void dismiss() {
        popup.dismissPopup();
    }
}
