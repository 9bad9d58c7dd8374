/*
 * Starts PicturePreviewActivity for a post picture given by its url. PostBarJsBridge.openImage
 * posts it to the UI thread, and only with a non-empty url.
 */
package com.velmemex.fishbone.postbar;

import android.content.Intent;

import com.velmemex.fishbone.ui.PicturePreviewActivity;

/**
 * Previews a post picture by its url.
 */
class PostBarImageTask implements Runnable {
    final PostBarJsBridge owner;
    final String url;

    PostBarImageTask(PostBarJsBridge bridge, String url) {
        this.owner = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("IMG_URL", url);
        // Preview type 0 goes with IMG_URL here, while PostBarOpenFileTask pairs type 1 with
        // IMG_PATH.
        intent.putExtra("PICTURE_PREVIEW_TYPE", 0);
        intent.putExtra("restype", 3);
        intent.setClass(owner.activity, PicturePreviewActivity.class);
        owner.activity.startActivity(intent);
    }
}
