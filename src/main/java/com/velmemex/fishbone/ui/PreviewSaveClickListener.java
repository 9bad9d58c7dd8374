/*
 * Save action of the preview popup: it passes the current imagePath as full_name to a
 * SaveFileDirFragment shown under the SAVE_FILE_FRAGMENT tag, then dismisses the action popup.
 */
package com.velmemex.fishbone.ui;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.SaveFileDirFragment;

class PreviewSaveClickListener implements View.OnClickListener {
  final PicturePreviewActivity activity;

  PreviewSaveClickListener(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Bundle args = new Bundle();
    args.putString("full_name", activity.imagePath);
    activity.showFragment(SaveFileDirFragment.class, "SAVE_FILE_FRAGMENT", true, args);
    activity.actionPopup.dismissPopup();
  }
}
