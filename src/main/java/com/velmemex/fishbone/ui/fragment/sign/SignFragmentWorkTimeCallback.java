/*
 * Fills SignFragment's sign-in and sign-out labels from the day's DailySignSummary when the
 * request succeeds, and shows an error otherwise.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Message;

import app.common.CommonUtils;
import app.util.DateUtil;
import attendance.DailySignSummary;

import com.velmemex.fishbone.R;

class SignFragmentWorkTimeCallback implements android.os.Handler.Callback {
    final SignFragment fragment;

    SignFragmentWorkTimeCallback(SignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 0) {
            DailySignSummary signSummary = (DailySignSummary) msg.obj;
            // Sign-in and sign-out are checked separately. A day with only a sign-in updates just
            // that label and leaves the sign-out text as it was.
            if(signSummary != null && signSummary.getSignIn() != null && signSummary.getSignIn().getSignTime() != null) {
                // "H:mm" formats a time such as 08:07 as 8:07.
                String hour_minute = DateUtil.format(signSummary.getSignIn().getSignTime(), "H:mm");
                fragment.setSignInTime(hour_minute);
            }
            if(signSummary != null && signSummary.getSignOut() != null && signSummary.getSignOut().getSignTime() != null) {
                String hour_minute = DateUtil.format(signSummary.getSignOut().getSignTime(), "H:mm");
                fragment.setSignOutTime(hour_minute);
            }
        }else {
            // On failure obj holds the error text, which is passed along with a fallback string
            // resource.
            String errMsg = (String) msg.obj;
            CommonUtils.showError(errMsg, R.string.get_sign_setting_err);
        }
        return true;
    }
}
