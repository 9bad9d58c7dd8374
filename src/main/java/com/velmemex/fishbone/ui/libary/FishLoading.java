/*
 * Wraps a dialog that cannot be cancelled and shows a loading message. open sets the text and then
 * shows the dialog, and close dismisses it. Both check isShowing, so repeated calls do not show or
 * dismiss it twice.
 */
package com.velmemex.fishbone.ui.libary;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velmemex.fishbone.R;

/**
 * 加载中的提示框: open 显示文字, close 关闭.
 */
public class FishLoading {
    private final Dialog dialog;
    private final TextView textView;

    public FishLoading(Context context) {
        dialog = new Dialog(context, R.style.Loadingdialog);
        dialog.setContentView(R.layout.fish_loading_layout);
        // Neither the back key nor a touch outside closes it; the dialog field is private, so only
        // close ends it.
        dialog.setCancelable(false);
        textView = (TextView) dialog.findViewById(R.id.fish_loading_text);
    }

    public void open(String text) {
        textView.setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
