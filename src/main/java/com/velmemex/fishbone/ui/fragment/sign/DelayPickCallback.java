/*
 * Receives the minute value chosen in the delay picker and hands it to
 * SignSettingFragment.setDelayFromString, which parses it and rewrites the delay label.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.ui.dialog.DateSelectListener;

class DelayPickCallback implements DateSelectListener {
    final SignSettingFragment fragment;

    DelayPickCallback(SignSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(String dateString) {
        fragment.setDelayFromString(dateString);
    }
}
