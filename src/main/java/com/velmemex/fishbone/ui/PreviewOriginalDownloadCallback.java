/*
 * Reports an original-image download to the preview activity; isDownloading stays true from
 * onStart until success or failure.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.FileDownloadCallback;

import app.common.CommonUtils;
import app.util.ToastUtil;

class PreviewOriginalDownloadCallback implements FileDownloadCallback {
  final PreviewOriginalClickListener parent;
  final String filePath;

  PreviewOriginalDownloadCallback(PreviewOriginalClickListener parent, String filePath) {
    this.parent = parent;
    this.filePath = filePath;
  }

  @Override
  public void onStart() {
    parent.activity.isDownloading = true;
    parent.activity.setDownloadProgress(0);
  }

  @Override
  public void onProgress(long current, long total) {
    // The value is computed as a long before the int cast; for example, current 300 of total 1200
    // gives 25.
    int steps = (int) (current * 100 / total);
    parent.activity.setDownloadProgress(steps);
  }

  @Override
  public void onSuccess(String path) {
    parent.activity.isDownloading = false;
    // The stored imagePath becomes the target filePath before the local image is shown.
    parent.activity.imagePath = filePath;
    parent.activity.showLoading(false);
    parent.activity.showProgressText(false);
    parent.activity.showLocalImage();
  }

  @Override
  public void onFailure(String reason) {
    ToastUtil.showShortToast(R.string.preview_download_fail);
    parent.activity.isDownloading = false;
    // After a failure the label reverts: with a positive lastTapTime it shows that value formatted
    // by formatSize, and otherwise it shows the loading-original string.
    if (parent.activity.lastTapTime > 0) {
      parent.activity.setProgressMessage("查看原图(" + CommonUtils.formatSize(parent.activity.lastTapTime) + ")");
    } else {
      parent.activity.setProgressMessage(parent.activity.getString(R.string.preview_loading_original));
    }
  }

  @Override
  public void onFinish() {
  }
}
