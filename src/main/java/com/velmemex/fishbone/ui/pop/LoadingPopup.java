/*
 * Modal loading dialog whose text is set from a resource; the show and dismiss methods check
 * isShowing first, so repeated calls do nothing extra, and the other methods are aliases.
 */
package com.velmemex.fishbone.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velmemex.fishbone.R;

/**
 * 操作中的提示: 转动的图标和一行文字, 盖住界面直到关闭.
 */
public class LoadingPopup extends Dialog {
    private final TextView messageView;

    public LoadingPopup(Context context) {
        super(context, R.style.Loadingdialog);
        setContentView(R.layout.loading_operate);
        messageView = (TextView) findViewById(R.id.loading_text);
        // The back key does not close it; only dismissPopup, closePopup or dismiss do.
        setCancelable(false);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setLoadingText(int resId) {
        setMessage(resId);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void showPopup() {
        showLoading();
    }

    public void dismissPopup() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void closePopup() {
        dismissPopup();
    }
}
