/*
 * Sends the typed comment after hiding the keyboard. When attachments are pending, it starts their
 * upload instead of sending directly; otherwise the text goes out at once through sendOneComment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

class SendCommentClickListener implements View.OnClickListener {
    final TaskCmmtListFragment fragment;

    SendCommentClickListener(TaskCmmtListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //发送单条评论
        fragment.setHideKey();
        if (fragment.getAttachFiles().size()>0) {
            //有附件时先上传附件
            fragment.startUploadCommtAttachs(fragment.getAttachFiles());
        } else {
            //没有附件，直接发送文字
            fragment.sendOneComment(fragment.getCommentContent());
        }
    }
}
