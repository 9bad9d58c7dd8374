package com.velmemex.fishbone.ui.fragment.post;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the reply to a new post with attachments, as one without.
 */
class AddressCoverCancelListener implements Handler.Callback {
    final PostCreateFragment fragment;

    AddressCoverCancelListener(PostCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        return new ContactCreatedHandler(fragment).handleMessage(message);
    }
}
