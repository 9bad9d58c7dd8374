/*
 * Watches the message input and enables the send button only while the trimmed text is not empty,
 * so text made only of spaces or newlines keeps it disabled.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The send button is enabled only while there is text to send.
 */
class ContactCreatedHandler implements TextWatcher {
    final MsgFragment fragment;

    ContactCreatedHandler(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so pasting or deleting text updates the button too.
        fragment.msg_send_button.setEnabled(s.toString().trim().length() > 0);
    }
}
