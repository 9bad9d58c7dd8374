/*
 * Receives the outcome of uploading a comment's attachments. On success it shows a sending
 * indicator and passes the uploaded file map to the fragment, which sends the comment with them.
 * On failure it toasts the given reason, or the default failure text. A cancel does nothing.
 */
package com.velmemex.fishbone.ui.fragment.post;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.FileSelectCallback;

import app.common.CommonUtils;

import java.util.Map;

/**
 * The comment's attachments are uploaded: the comment goes out with them.
 */
class AttachUploadCallback implements FileSelectCallback {
    final PostBarDetailFragment fragment;

    AttachUploadCallback(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onUploadSucceeded(Map files) {
        fragment.showLoadingOperate(R.string.fishbone_toast_pic_sending);
        fragment.sendOneCommentWithAttaches(files);
    }

    @Override
    public void onUploadFailed(String reason) {
        CommonUtils.showToast(reason, R.string.comment_send_failure);
    }
}
