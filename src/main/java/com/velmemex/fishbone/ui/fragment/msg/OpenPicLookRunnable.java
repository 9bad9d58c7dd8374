/*
 * Runnable that opens PicLookFragment on the photo just taken. It passes a one-item list holding
 * MediaCapture.capturePath, plus flags marking the photo as from the camera, not refreshing and
 * showing the send button.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;

import com.velmemex.fishbone.ui.fragment.misc.PicLookFragment;

import java.util.ArrayList;

import app.common.MediaCapture;

class OpenPicLookRunnable implements Runnable {
    final MsgFragment fragment;

    OpenPicLookRunnable(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(MediaCapture.capturePath);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("LIST", list);
        bundle.putBoolean("IS_FROM_CAMERA", true);
        bundle.putBoolean("IS_REFRESH", false);
        // The key is spelled Is_SHOW_SEND_BTN with this exact casing; the reading side must use
        // the same string.
        bundle.putBoolean("Is_SHOW_SEND_BTN", true);

        fragment.baseActivity
                .startFragment(PicLookFragment.class, "PIC_LOOK_FRAGMENT", true, bundle);
    }
}
