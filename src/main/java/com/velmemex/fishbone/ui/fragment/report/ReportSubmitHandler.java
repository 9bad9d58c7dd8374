/*
 * Handles the server's reply to submitting a new report from ReportCreateFragment. The loading
 * indicator is closed on every path. Success shows a toast, pops the creation screen and posts a
 * ReportChangeEvent. An empty reply or a non-zero result shows a failure toast with any server
 * message.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.common.CommonUtils;
import app.util.Logger;
import app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.report.ReportChangeEvent;

import de.greenrobot.event.EventBus;

class ReportSubmitHandler implements Handler.Callback{
	final ReportCreateFragment reportFragment;

	ReportSubmitHandler(ReportCreateFragment f) {
		reportFragment = f;
	}

	@Override
	public boolean handleMessage(Message result) {
		
		JSONObject jsonObject = (JSONObject) result.obj;
		Logger.getInstance().debug("submitNewReportToSever "+jsonObject);

		if ((jsonObject == null)||(jsonObject.isEmpty())) {
			reportFragment.closeLoadingOperate();
			CommonUtils.showErrorToast(jsonObject != null ? jsonObject.getString("msg") : null, R.string.report_create_failed);
		} else {
			int errorCode = jsonObject.getIntValue("result");

			if( errorCode == 0 ){
				reportFragment.closeLoadingOperate();
				ToastUtil.showShortToast(R.string.report_create_success);
				reportFragment.popSelf();
				// This event carries an empty id, while the review flow passes the report's own
				// id.
				EventBus.getDefault().post(new ReportChangeEvent(""));
			} else {
				reportFragment.closeLoadingOperate();
				CommonUtils.showErrorToast(jsonObject.getString("msg"), R.string.report_create_failed);
			}
		}
		
		return true;
	}

}
