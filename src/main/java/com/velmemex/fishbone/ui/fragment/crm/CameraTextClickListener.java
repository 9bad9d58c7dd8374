package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

import app.common.MediaCapture;

/**
 * The camera button of the sign-in's photos: takes a photo; the result comes back to the
 * screen's onActivityResult.
 */
class CameraTextClickListener implements View.OnClickListener {
    final CrmSignFragment fragment;

    CameraTextClickListener(CrmSignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MediaCapture.startCapture(fragment);
    }
}
