/*
 * Closes the ConfirmDialog when its neutral action fires. The stored fragment is not used, so
 * nothing else happens.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/*
 * 关闭对话框
 */
class DialogCloseListener implements OnNeutralListener {
    final TaskFragment fragment;
    final ConfirmDialog dialog;
    DialogCloseListener(TaskFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        dialog.dismiss();
    }
}
