package com.velmemex.fishbone.ui;

import android.view.View;

import app.util.FileUtils;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;

import app.database.DatabaseManager;

class PreviewForwardClickListener implements View.OnClickListener {
  final PicturePreviewActivity activity;

  PreviewForwardClickListener(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The image file is deleted first; only on success does the screen close, and viewType 1 also
    // removes the download record of that file.
    if (FileUtils.deletePathWithMediaScan(activity.imagePath)) {
      if (activity.viewType == 1) {
        String userId = ContactManager.getInstance().getCurrentUser().getUserId();
        DatabaseManager.getInstance().getSettings().deleteRecordBySavePath(userId, activity.imagePath, activity.resType);
      }
      ToastUtil.showShortToast(R.string.preview_delete_success);
      activity.actionPopup.dismissPopup();
      activity.finish();
    } else {
      ToastUtil.showShortToast(R.string.preview_delete_fail);
      activity.actionPopup.dismissPopup();
    }
  }
}
