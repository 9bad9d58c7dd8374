/*
 * Upload listener for PostCreateFragment's MultiFileUploader. A finished upload passes its result
 * map to sendOnePostWithAttaches, which publishes the post; the error and cancel handlers have
 * empty bodies.
 */
package com.velmemex.fishbone.ui.fragment.post;

import java.util.Map;

import com.velmemex.fishbone.file.FileSelectCallback;

class PostCreateUploadCallback implements FileSelectCallback {
    final PostCreateFragment fragment;
    PostCreateUploadCallback(PostCreateFragment postCreateFrgm) {
        this.fragment = postCreateFrgm;
    }

    public void onUploadError(String errorInfo) {
    }

    /**
     * Each map value must be an AdjunctItem, because sendOnePostWithAttaches casts the values to
     * read their attach ids.
     */
    public void onUploadFinished(Map file2Status) {
        this.fragment.sendOnePostWithAttaches(file2Status);
    }

    public void onCancel() {
    }
}
