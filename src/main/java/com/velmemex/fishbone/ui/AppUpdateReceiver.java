/*
 * Turns a new-version broadcast into a two-button confirm dialog on the owning activity. The
 * intent's desc extra becomes the body, and its url extra is passed to AppUpdateConfirmListener,
 * which opens it on confirm.
 */
package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

/**
 * 新版本的广播 (AppUpdateHandler): 显示更新说明, 确认后用浏览器打开下载地址
 */
class AppUpdateReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    AppUpdateReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConfirmDialog dialog = new ConfirmDialog(activity, R.string.app_update_title, DialogButton.BUTTON_TWO);
        dialog.setContent(intent.getStringExtra("desc"));
        dialog.setLeft(R.string.app_update_later);
        dialog.setRight(R.string.app_update_now);
        // The url is read now and fixed in the listener, so each broadcast builds its own dialog
        // and listener rather than changing an earlier one.
        dialog.setListener(new AppUpdateConfirmListener(activity, dialog, intent.getStringExtra("url")));
        dialog.show();
    }
}
