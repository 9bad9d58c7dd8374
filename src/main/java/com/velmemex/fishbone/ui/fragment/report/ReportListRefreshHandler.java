/*
 * Applies a pull-down refresh result to ReportFragment. With what 0 the adapter's items are
 * replaced by the returned reports, and the empty state is set from the size of that list. Any
 * other code shows a failure toast and keeps the current items. scheduleDelayedLoad runs after
 * either outcome.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.common.CommonUtils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.report.Report;

import java.util.ArrayList;

class ReportListRefreshHandler implements Handler.Callback{

	final ReportFragment reportFragment;

	ReportListRefreshHandler(ReportFragment fragment) {
		reportFragment = fragment;
	}

	@Override
	public boolean handleMessage(Message message) {

		reportFragment.closeLoadingOnImageView(R.id.report_list_loading);
		
		if(message != null && message.what == 0) {
           
        	ArrayList<Report> result = (ArrayList<Report>) message.obj;
            
        reportFragment.adapter.setItems(result);

            // For example, a returned list of size 0 switches the empty state on, and a list of
            // size 3 switches it off.
            if(result.size() > 0) {
            	reportFragment.setLoadingState(false);
            } else {
            	reportFragment.setLoadingState(true);
            }
            
        }else{
    		String msg = (String) message.obj;
    		// When the fragment is detached, the prefix is empty and the toast shows only the
    		// server text.
    		String msgToast = reportFragment.isAdded() ? reportFragment.getString(R.string.report_load_failed) : "";
    		if( !TextUtils.isEmpty(msg) ){
    			msgToast += msg;
    		}

            CommonUtils.showToast(msgToast, R.string.report_load_failed);
        }
		
		
        reportFragment.scheduleDelayedLoad();
		return true;
	}

}
