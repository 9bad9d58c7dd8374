/*
 * Applies the first page of a report list load to ReportFragment. The loading image is closed
 * first. A message with what 0 carries an ArrayList of reports that replaces the adapter's items.
 * Any other message carries an optional error string, switches the fragment to its no-network
 * state and shows a toast.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.common.CommonUtils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.report.Report;

import java.util.ArrayList;

class ReportListLoadHandler implements Handler.Callback{
	final ReportFragment reportFragment;

	ReportListLoadHandler(ReportFragment fragment) {
		reportFragment = fragment;
	}

	@Override
	public boolean handleMessage(Message message) {
        reportFragment.closeLoadingOnImageView(R.id.report_list_loading);

		if(message != null && message.what == 0) {

            ArrayList< Report > result = (ArrayList<Report>) message.obj;

            reportFragment.adapter.setItems(result);

            // The empty state is read from the adapter's count after setItems, so a zero-length
            // result turns it on.
            if(reportFragment.adapter.getCount()<=0) {
                reportFragment.setLoadingState(true);
            } else {
                reportFragment.setLoadingState(false);
            }

        }else{
            reportFragment.setNoNetState(true);
    		String msg = (String) message.obj;
    		// getString is only called while the fragment is attached. When it is detached, the
    		// prefix is empty and the toast holds only the server text, if any.
    		String msgToast = reportFragment.isAdded() ? reportFragment.getString(R.string.report_load_failed) : "";
    		if( !TextUtils.isEmpty(msg) ){
    			msgToast += msg;
    		}

            CommonUtils.showToast(msgToast, R.string.report_load_failed);

	    }
		return true;
	}
}
