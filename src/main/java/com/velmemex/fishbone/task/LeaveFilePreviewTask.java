/*
 * Shows a downloaded leave attachment in PicturePreviewActivity by its local path. openLeaveFile
 * posts it to the UI thread only after the stored file passes the size, state and validity checks.
 */
package com.velmemex.fishbone.task;

import android.content.Intent;

import com.velmemex.fishbone.ui.PicturePreviewActivity;

class LeaveFilePreviewTask implements Runnable{
    final TaskJsBridge owner;
    final String imagePath;

    LeaveFilePreviewTask(TaskJsBridge bridge, String imagePath){
        this.owner = bridge;
        this.imagePath = imagePath;
    }
    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("IMG_PATH",imagePath);
        intent.putExtra("PICTURE_PREVIEW_TYPE", 1);
        // restype 4 matches the leave record type, and TaskFilePreviewTask sends 0.
        intent.putExtra("restype", 4);
        intent.setClass(owner.baseActivity, PicturePreviewActivity.class);

        owner.baseActivity.startActivity(intent);
    }
}
