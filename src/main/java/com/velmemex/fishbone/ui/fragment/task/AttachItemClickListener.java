/*
 * Opens a confirmation dialog when an attachment row is tapped and connects three listeners to it:
 * the neutral button closes it, the delete action removes the tapped attachment, and item clicks
 * go to AdjunctItemClickListener2. Each listener gets the same dialog instance and, where needed,
 * the tapped position, so one dialog serves exactly one tap.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.DialogButton;

/**
 * 类AttachItemClickListener.java的实现描述：附件列表点击事件监听器
 */
class AttachItemClickListener implements AdapterView.OnItemClickListener {
    final TaskInfoFragment fragment;

    AttachItemClickListener(TaskInfoFragment taskInfoFragment) {
        this.fragment = taskInfoFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {//弹出对话框是否需要删除
        // One-button dialog titled with the delete-file string; the tapped row's name from the
        // adapter becomes its content text.
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(fragment.baseActivity, R.string.dialog_title_delete_file, DialogButton.BUTTON_ONE);
        confirmDialog.setOnNeutralListener(new AttachDeleteDialogListener(this, confirmDialog));
        confirmDialog.setRight(R.string.alert_action_delete);
        confirmDialog.setContent(fragment.mCommentAdjunctView.getAdapter().getItemName(position));
        confirmDialog.setOnClickListener(new AttachDeleteListener(this, position, confirmDialog));
        confirmDialog.setItemClickListener(new AdjunctItemClickListener2(this, confirmDialog, position));
        confirmDialog.show();
    }
}
