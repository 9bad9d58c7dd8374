/*
 * Cancel callback for a ConfirmDialog on the task detail screen. onCancel only dismisses the
 * dialog; the fragment reference is kept but not read here.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

/**
 * 取消时关闭确认对话框
 */
class TaskInfoDismissListener implements OnCancelListener {
    final TaskInfoFragment fragment;

    final ConfirmDialog dialog;

    TaskInfoDismissListener(TaskInfoFragment fragment,ConfirmDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismissDialog();
    }
}
