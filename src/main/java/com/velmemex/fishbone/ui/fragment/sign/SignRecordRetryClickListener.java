/*
 * Retry click set by SignRecordDataHandler after a failed full load; it repeats the load with
 * requestData(false), the same flag the filter choices pass.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;

class SignRecordRetryClickListener implements View.OnClickListener {

    final SignRecordDataHandler handler;

    SignRecordRetryClickListener(SignRecordDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.fragment.requestData(false);
    }
}
