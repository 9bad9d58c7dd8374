/*
 * Click handler that closes the picture preview by finishing its activity, with no other cleanup.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

class PreviewCloseListener implements View.OnClickListener {
  final PicturePreviewActivity activity;

  PreviewCloseListener(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
