/*
 * Retry click set after a failed page load; it asks the handler's record fragment for
 * requestData(true), the same call as pull-up refresh.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;

class SignRecordPageRetryListener implements View.OnClickListener {

    final SignRecordPageHandler handler;

    SignRecordPageRetryListener(SignRecordPageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.fragment.requestData(true);
    }
}
