/*
 * Receives the message carrying a full sign record result for the record fragment. A what of 0
 * means success, with an ArrayList of DailySignSummary in obj: the handler picks the list or
 * no-data layout, replaces the adapter's records and may show the footer. Any other what shows the
 * no-network layout and turns the error text into a retry that calls requestData(false). For any
 * non-null message it then stops the loading animation on the header icon.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velmemex.fishbone.R;
import app.util.Logger;
import attendance.DailySignSummary;
import com.velmemex.fishbone.contact.ContactManager;

import java.util.ArrayList;

class SignRecordDataHandler implements Handler.Callback {

    final SignRecordFragment fragment;

    SignRecordDataHandler(SignRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg != null) {
            if (msg.what == 0) {
                ArrayList<DailySignSummary> summaries = (ArrayList<DailySignSummary>) msg.obj;
                Logger.getInstance().debug("mHandler: " + summaries.size());
                // 查看其他人的打卡信息时，没有下级联系人则显示无数据
                if (fragment.mFilterType == 2
                        && ContactManager.getInstance().getCurrentUser().getPersons().size() == 0) {
                    fragment.showNoDataLayout();
                } else {
                    fragment.showListView();
                }
                // The result replaces the adapter items, an empty one too; only a non-empty result
                // shows the footer.
                fragment.mAdapter.setRecords(summaries);
                if (summaries.size() > 0) {
                    fragment.mFooterView.setVisibility(View.VISIBLE);
                }
            } else {
                String errorMessage = (String) msg.obj;
                fragment.showNoNetLayout();
                fragment.mNetErrorText.setOnClickListener(new SignRecordRetryClickListener(this));
            }
            fragment.closeLoadingOnImageView(R.id.sign_record_header_icon);
        }
        // Returning true tells the Handler the message was handled here.
        return true;
    }

}
