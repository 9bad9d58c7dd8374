/*
 * Delayed task that hides the fragment's voice mode header layout when it runs; the caller chooses
 * the delay.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

import app.util.DelayedTask;

class HideVoiceHeadDelayTask extends DelayedTask {
    final MsgFragment fragment;

    HideVoiceHeadDelayTask(MsgFragment fragment, long delayMillis) {
        super(delayMillis);
        this.fragment = fragment;

    }

    @Override
    public void execute() {
        fragment.msg_voice_mode_head_layout.setVisibility(View.GONE);
    }
}
