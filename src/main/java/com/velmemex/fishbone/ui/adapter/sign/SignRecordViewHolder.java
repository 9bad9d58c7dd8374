/*
 * Caches the name, date, sign-in and sign-out text views of one sign record row for
 * SignRecordAdapter.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class SignRecordViewHolder extends ViewTagHolder {
    TextView titleView;
    TextView timeView;
    TextView signInView;
    TextView signOutView;

    public SignRecordViewHolder(View view) {
        super(view);
    }

}
