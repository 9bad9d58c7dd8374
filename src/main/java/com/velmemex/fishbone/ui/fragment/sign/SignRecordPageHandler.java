/*
 * Receives the message carrying a further page of sign records. On what 0 it sets mLoadDirection
 * to 0 and appends any non-empty page to the adapter, showing the footer. Otherwise it sets
 * mLoadDirection to 1 and, for what 1, shows the no-network layout with a retry; other codes toast
 * the string in obj. For any non-null message it ends the header loading animation and the list's
 * refresh state.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velmemex.fishbone.R;
import app.util.Logger;
import app.util.ToastUtil;
import attendance.DailySignSummary;

import java.util.ArrayList;

class SignRecordPageHandler implements Handler.Callback {

    final SignRecordFragment fragment;

    SignRecordPageHandler(SignRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            if (msg.what == 0) {
                fragment.mLoadDirection = 0;
                ArrayList<DailySignSummary> summaries = (ArrayList<DailySignSummary>) msg.obj;
                Logger.getInstance().debug("mHandler: " + summaries.size());
                fragment.showListView();
                // Unlike the full-load handler, an empty page leaves the existing rows untouched.
                if (summaries.size() > 0) {
                    fragment.mFooterView.setVisibility(View.VISIBLE);
                    fragment.mAdapter.addRecords(summaries);
                }
            } else {
                fragment.mLoadDirection = 1;
                if (msg.what == 1) {
                    fragment.showNoNetLayout();
                    fragment.mNetErrorText.setOnClickListener(new SignRecordPageRetryListener(this));
                } else {
                    ToastUtil.showShortToast((String) msg.obj);
                }
            }
            fragment.closeLoadingOnImageView(R.id.sign_record_header_icon);
            fragment.mListView.onRefreshComplete();
        }

        return true;
    }
}
