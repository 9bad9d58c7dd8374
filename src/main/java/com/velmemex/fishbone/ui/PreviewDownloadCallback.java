/*
 * Tracks a preview image download into a known filePath and updates the preview screen at each
 * stage.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.FileDownloadCallback;

class PreviewDownloadCallback implements FileDownloadCallback {
  final PicturePreviewActivity activity;
  final String filePath;

  PreviewDownloadCallback(PicturePreviewActivity activity, String filePath) {
    this.activity = activity;
    this.filePath = filePath;
  }

  @Override
  public void onStart() {
    activity.setDownloadProgress(0);
  }

  @Override
  public void onProgress(long current, long total) {
    // The percent is computed as a long before the int cast; for example, current 512 of total
    // 2048 gives 25.
    int percent = (int) (current * 100 / total);
    activity.setOriginalProgress(percent);
  }

  @Override
  public void onSuccess(String path) {
    // The stored imagePath is the path given at construction, not the path argument, and it is set
    // before the local image is shown with the original button visible.
    activity.imagePath = filePath;
    activity.showLoading(false);
    activity.showProgressText(false);
    activity.originalButton.setVisibility(View.VISIBLE);
    activity.showLocalImage();
  }

  @Override
  public void onFailure(String reason) {
    activity.showLoading(false);
    ToastUtil.showShortToast(R.string.preview_download_fail);
    activity.showErrorImage();
  }

  @Override
  public void onFinish() {
  }
}
