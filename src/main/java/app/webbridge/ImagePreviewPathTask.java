/*
 * Runnable that opens PicturePreviewActivity for a local image file, passing the path as IMG_PATH
 * with preview type 1. WebViewJsBridge.viewFiles posts it through the activity's runOnUiThread.
 */
package app.webbridge;

import android.content.Intent;

import com.velmemex.fishbone.ui.PicturePreviewActivity;

class ImagePreviewPathTask implements Runnable {
    final WebViewJsBridge owner;
    final String imagePath;

    ImagePreviewPathTask(WebViewJsBridge owner, String imagePath) {
        this.owner = owner;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("IMG_PATH", imagePath);
        intent.putExtra("PICTURE_PREVIEW_TYPE", 1);
        intent.putExtra("restype", 0);
        intent.setClass(owner.baseActivity, PicturePreviewActivity.class);
        owner.baseActivity.startActivity(intent);
    }
}
