/*
 * Sends a comment when the send view is clicked, choosing the path by whether attachments are
 * pending.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

/**
 * 类CommentSendListener.java的实现描述：点击发送后事件监听器
 */
class CommentSendListener implements View.OnClickListener {
    final TaskInfoFragment fragment;

    CommentSendListener(TaskInfoFragment taskInfoFragment) {
        this.fragment = taskInfoFragment;
    }

    //判断有没有附件，上传
    @Override
    public void onClick(View view) {
        // setHideKey runs before either path.
        fragment.setHideKey();
        // With one or more attachments they go to startUploadCommentAttaches; with an empty list
        // only the comment is sent, through sendOneCommentNoAttaches.
        if (fragment.getAttachFiles().size() > 0) {
            fragment.startUploadCommentAttaches(fragment.getAttachFiles());
        } else {
            fragment.sendOneCommentNoAttaches();
        }
    }
}
