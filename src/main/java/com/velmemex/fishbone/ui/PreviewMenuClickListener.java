/*
 * Menu button that opens the preview's action popup; the popup's actions dismiss it themselves.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

class PreviewMenuClickListener implements View.OnClickListener {
  final PicturePreviewActivity activity;

  PreviewMenuClickListener(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.actionPopup.showPopup();
  }
}
