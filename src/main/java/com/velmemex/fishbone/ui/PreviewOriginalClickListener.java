/*
 * Starts downloading the original image for viewType 0 previews into a cache directory chosen by
 * resType, and PreviewOriginalDownloadCallback reports progress and result. Taps while
 * isDownloading is set are ignored, and that flag is set and cleared by the callback.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.util.Logger;

import com.velmemex.fishbone.file.FileDownloadCallback;
import com.velmemex.fishbone.file.FileDownloader;

class PreviewOriginalClickListener implements View.OnClickListener {
  final PicturePreviewActivity activity;

  PreviewOriginalClickListener(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (!activity.isDownloading) {
      String filePath = "";
      if (activity.viewType == 0) {
        // The target directory depends on where the image comes from
        switch (activity.resType) {
        case 0:
          filePath = CachePaths.getTaskImageDir();
          break;
        case 1:
          filePath = CachePaths.getImImageDir();
          break;
        case 3:
          filePath = CachePaths.getPostbarImageDir();
          break;
        case 4:
          filePath = CachePaths.getLeaveImageDir();
          break;
        default:
          break;
        }

        // The file name comes from the image URL. A resType of 2, or any value outside 0, 1, 3 and
        // 4, leaves the directory empty, so the name alone becomes the path.
        filePath += CommonUtils.getFileName(activity.imageUrl);

        FileDownloadCallback downloadCallback = new PreviewOriginalDownloadCallback(this, filePath);
        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.download(activity.imageUrl, filePath, true, downloadCallback);
      } else {
        // Other view types only log an error.
        Logger.getInstance().error("preview_original click type error:mViewType=" + activity.viewType);
      }
    }
  }
}
