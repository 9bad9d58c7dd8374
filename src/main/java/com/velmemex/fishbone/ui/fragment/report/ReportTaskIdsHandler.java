/*
 * Last step of the pre-creation chain started by ReportCreateResultHandler. When the task-id
 * request succeeds with what 0, the id list is passed to createReport together with the owner name
 * and dates stored on that handler. Any other code closes the loading indicator and shows a
 * failure toast.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.util.Logger;
import app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

class ReportTaskIdsHandler implements Handler.Callback{

	final ReportCreateResultHandler createHandler;

	ReportTaskIdsHandler(ReportCreateResultHandler h) {
		createHandler = h;
	}

	@Override
	public boolean handleMessage(Message tasks) {

		Logger.getInstance().debug("getReportTasksIds "+tasks.what);
		if ( tasks.what == 0 ){
			
			ArrayList taskIds = (ArrayList) tasks.obj;
			createHandler.reportFragment.createReport( createHandler.taskOwnerName,
																										createHandler.startDate,
																										createHandler.endDate,
																										taskIds);
		} else {
			createHandler.reportFragment.closeLoadingOperate();
			ToastUtil.showShortToast(R.string.report_create_failed);
		}
		
		return true;
	}

}
