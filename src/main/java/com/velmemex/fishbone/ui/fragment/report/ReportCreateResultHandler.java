/*
 * Handles the server's reply to the check made before a report is created for one task owner and
 * date range. An empty or failing reply closes the loading indicator and shows an error toast. A
 * reply that counts existing reports stops with a toast. Otherwise the flow goes on by requesting
 * the owner's task ids, and ReportTaskIdsHandler reads this object's stored fragment, owner name
 * and dates to finish.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.common.CommonUtils;
import app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.report.ReportRequest;

class ReportCreateResultHandler implements Handler.Callback{

	final ReportCreateFragment reportFragment;

	final String taskOwnerId;

	final long startDate;

	final long endDate;

	final String taskOwnerName;

	ReportCreateResultHandler(ReportCreateFragment f, String id, long start, long end, String ownerName) {
		reportFragment = f;
		taskOwnerId = id;
		startDate = start;
		endDate = end;
		taskOwnerName = ownerName;
	}

	@Override
	public boolean handleMessage(Message result) {
		JSONObject jsonObject = (JSONObject) result.obj;
		if ((jsonObject == null)||(jsonObject.isEmpty())) {
			reportFragment.closeLoadingOperate();
			CommonUtils.showErrorToast(jsonObject != null ? jsonObject.getString("msg") : null, R.string.report_create_failed);
		} else {
			int errorCode = jsonObject.getIntValue("result");

			if( errorCode == 0 ){
				int amount = jsonObject.getIntValue("report_num");
				
				// Any count above zero, for example report_num 1, means a report already covers
				// this range, so creation stops here.
				if(amount > 0){
					reportFragment.closeLoadingOperate();
					ToastUtil.showShortToast(R.string.report_exist);
				}else{
					ReportRequest reportRequest = new ReportRequest();
					// The loading indicator stays open on this path, and ReportTaskIdsHandler
					// closes it if the task-id request fails.
					Handler getTaskIdsHandler = new Handler(new ReportTaskIdsHandler(this));
					reportRequest.requestTaskIds( taskOwnerId, startDate, endDate, getTaskIdsHandler );
				}
			} else {
				reportFragment.closeLoadingOperate();
				CommonUtils.showErrorToast(jsonObject.getString("msg"), R.string.report_create_failed);
			}
		}
		
		return true;
	}

}
