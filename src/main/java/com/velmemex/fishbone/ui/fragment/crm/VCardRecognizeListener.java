package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Message;

import com.pelrofen.sdk.ContactInfo;
import com.velmemex.fishbone.crm.VCardRecognizer;

/**
 * Hands the card recognition's result (it arrives on a worker thread) to the screen's handler.
 */
class VCardRecognizeListener implements VCardRecognizer.RecognizeListener {
    final CrmVCardFragment fragment;

    VCardRecognizeListener(CrmVCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecognized(int resultCode, ContactInfo info) {
        Message msg = Message.obtain(fragment.mHandler, resultCode, info);
        fragment.mHandler.sendMessage(msg);
    }
}
