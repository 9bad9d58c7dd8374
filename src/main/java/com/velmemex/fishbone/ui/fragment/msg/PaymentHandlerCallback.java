package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

/**
 * Tapping the input closes the face and picture panels so the keyboard shows.
 */
class PaymentHandlerCallback implements View.OnClickListener {
    final MsgFragment fragment;

    PaymentHandlerCallback(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideFaceLayout();
        fragment.setMsgListToEndDelay();
    }
}
