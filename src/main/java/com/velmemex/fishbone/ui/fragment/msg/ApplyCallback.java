package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

/**
 * The voice button switches between text and voice input and remembers the choice for this chat.
 */
class ApplyCallback implements View.OnClickListener {
    final MsgFragment fragment;

    ApplyCallback(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean voice = fragment.msg_voice_send_button.getVisibility() != View.VISIBLE;
        if (voice) {
            fragment.setHideKey(true);
        } else {
            fragment.setShowKey();
        }
        fragment.initTextVoiceInputStateView(voice);
        fragment.setChatInputState(voice);
    }
}
