/*
 * Tap handler on the previewed photo that toggles the bottom bar. A bar that is GONE becomes
 * visible, and any other state, including INVISIBLE, becomes GONE.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

import com.velmemex.fishbone.ui.photo.PhotoTapListener;

class PreviewTapListener implements PhotoTapListener {
  final PicturePreviewActivity activity;

  PreviewTapListener(PicturePreviewActivity activity){
    this.activity = activity;
  }
  @Override
  public void onViewTap(View view, float x, float y) {
    if (activity.bottomBar.getVisibility() == View.GONE) {
      activity.bottomBar.setVisibility(View.VISIBLE);
    } else {
      activity.bottomBar.setVisibility(View.GONE);
    }
  }
}
