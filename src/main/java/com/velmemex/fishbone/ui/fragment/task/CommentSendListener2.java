/*
 * Adapts the file selection callback to the task detail screen. A submitted comment map goes to
 * sendOneCommentWithAttaches, and cancel and failure do nothing.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.file.FileSelectCallback;

import java.util.Map;

class CommentSendListener2 implements FileSelectCallback{
    final TaskInfoFragment fragment;

    CommentSendListener2(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCommentSubmit(Map data) {
        // The map is passed on as received.
        fragment.sendOneCommentWithAttaches(data);
    }

    @Override
    public void onCommentFailed(String reason) {

    }
}
