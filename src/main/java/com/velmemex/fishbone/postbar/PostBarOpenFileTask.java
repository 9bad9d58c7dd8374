/*
 * Starts PicturePreviewActivity for a finished download, given by its local path.
 * PostBarJsBridge.openFile posts it on the UI thread only when the record's state is 2 and the
 * file length matches.
 */
package com.velmemex.fishbone.postbar;

import android.content.Intent;

import com.velmemex.fishbone.ui.PicturePreviewActivity;

/**
 * Shows a downloaded post bar file from its local path (download type 3).
 */
class PostBarOpenFileTask implements Runnable {
    final PostBarJsBridge owner;
    final String path;

    PostBarOpenFileTask(PostBarJsBridge bridge, String path) {
        this.owner = bridge;
        this.path = path;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("IMG_PATH", path);
        // Type 1 goes with IMG_PATH, unlike the url form in PostBarImageTask.
        intent.putExtra("PICTURE_PREVIEW_TYPE", 1);
        intent.putExtra("restype", 3);
        intent.setClass(owner.activity, PicturePreviewActivity.class);
        owner.activity.startActivity(intent);
    }
}
