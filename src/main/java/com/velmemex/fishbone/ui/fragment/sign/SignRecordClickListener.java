/*
 * On a click, asks the record fragment for data with requestData(true), the same call that pull-up
 * refresh and page retry make.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;

class SignRecordClickListener implements View.OnClickListener {

    final SignRecordFragment fragment;

    SignRecordClickListener(SignRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestData(true);
    }
}
