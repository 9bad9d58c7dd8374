/*
 * Runnable that opens PicturePreviewActivity for a remote image, passing the address as IMG_URL
 * with preview type 0. WebViewJsBridge.viewImage posts it through the activity's runOnUiThread.
 */
package app.webbridge;

import android.content.Intent;

import com.velmemex.fishbone.ui.PicturePreviewActivity;

class ImagePreviewUrlTask implements Runnable {
    final WebViewJsBridge owner;
    final String imageUrl;

    ImagePreviewUrlTask(WebViewJsBridge owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("IMG_URL", imageUrl);
        intent.putExtra("PICTURE_PREVIEW_TYPE", 0);
        intent.putExtra("restype", 0);
        intent.setClass(owner.baseActivity, PicturePreviewActivity.class);
        owner.baseActivity.startActivity(intent);
    }
}
