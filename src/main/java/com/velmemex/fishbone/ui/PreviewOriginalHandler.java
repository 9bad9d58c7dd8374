/*
 * Handler callback that updates the view-original label with a formatted size, carried as an
 * Integer in the message.
 */
package com.velmemex.fishbone.ui;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;

class PreviewOriginalHandler implements Handler.Callback {
  final PicturePreviewActivity activity;

  PreviewOriginalHandler(PicturePreviewActivity activity) {

    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Only what 0 is handled, and not while a download runs, so the progress shown at that time is
    // not overwritten.
    if (msg.what == 0 && !activity.isDownloading) {
      activity.setProgressMessage("查看原图(" + CommonUtils.formatSize((Integer) msg.obj) + ")");
    }
    return true;
  }
}
