package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

/**
 * 更新提示的 "以后再说": 只关闭对话框
 */
class AppUpdateCancelListener implements OnCancelListener {
    final ConfirmDialog dialog;

    AppUpdateCancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismissDialog();
    }
}
