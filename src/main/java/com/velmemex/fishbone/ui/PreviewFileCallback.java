/*
 * Callback for loading the preview's local file. Progress is shown as a percent of total. Success
 * shows the local image with the progress text and original button visible, then starts
 * watchDownload.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

import app.util.NetworkUtil;
import app.util.ToastUtil;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.FileDownloadCallback;

class PreviewFileCallback implements FileDownloadCallback {

  final PicturePreviewActivity activity;

  PreviewFileCallback(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onProgress(long current, long total) {
    int percent = (int) (current * 100 / total);
    activity.setOriginalProgress(percent);
  }

  @Override
  public void onSuccess(String path) {
    activity.showLoading(false);
    activity.showProgressText(true);
    activity.originalButton.setVisibility(View.VISIBLE);
    activity.showLocalImage();
    activity.watchDownload();
  }

  @Override
  public void onFailure(String reason) {
    // On failure with a network available, the original image is loaded instead; offline, loading
    // stops, a failure toast appears and the error image is shown.
    if (NetworkUtil.isNetworkAvailable(BaseApplication.getInstance())) {
      activity.loadOriginalImage();
    } else {
      activity.showLoading(false);
      ToastUtil.showShortToast(R.string.preview_download_fail);
      activity.showErrorImage();
    }
  }

  @Override
  public void onFinish() {
  }
}
