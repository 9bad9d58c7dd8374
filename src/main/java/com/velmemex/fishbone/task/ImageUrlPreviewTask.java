/*
 * Opens PicturePreviewActivity for a remote image URL when run. TaskJsBridge.openImagePreview
 * posts it to the UI thread, and it starts the activity from the bridge's baseActivity.
 */
package com.velmemex.fishbone.task;

import android.content.Intent;

import com.velmemex.fishbone.ui.PicturePreviewActivity;

class ImageUrlPreviewTask implements  Runnable{
    final TaskJsBridge owner;

    final String imageUrl;
    ImageUrlPreviewTask(TaskJsBridge bridge , String imageUrl){
        this.owner = bridge;
        this.imageUrl = imageUrl;
    }
    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("IMG_URL",imageUrl);
        // Preview type 0 goes with the IMG_URL extra, while the file preview tasks pass type 1
        // with IMG_PATH.
        intent.putExtra("PICTURE_PREVIEW_TYPE", 0);
        intent.putExtra("restype", 0);
        intent.setClass(owner.baseActivity, PicturePreviewActivity.class);

        owner.baseActivity.startActivity(intent);
    }
}
