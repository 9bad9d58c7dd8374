/*
 * Handles the confirm button of the update prompt. It closes the dialog, then hands the download
 * address to whatever app handles ACTION_VIEW for that URI, usually a browser.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.net.Uri;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 更新提示的 "立即更新": 打开下载地址
 */
class AppUpdateConfirmListener implements OnNeutralListener {
    final BaseActivity activity;
    final ConfirmDialog dialog;
    final String url;

    AppUpdateConfirmListener(BaseActivity activity, ConfirmDialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onNeutral() {
        dialog.dismissDialog();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
