/*
 * Popup action that shares the previewed image through the activity and then dismisses the action
 * popup.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

class PreviewActionListener implements View.OnClickListener {
  final PicturePreviewActivity activity;

  PreviewActionListener(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.shareImage();
    activity.actionPopup.dismissPopup();
  }
}
