/*
 * Handles the server's reply to reviewing the report shown in ReportDetailFragment. On success the
 * report's status moves to its reviewed counterpart, the web view is redrawn, and a
 * ReportChangeEvent carrying the report id is posted on the default EventBus. An empty reply or a
 * non-zero result only shows a failure toast.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.common.CommonUtils;
import app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.report.ReportChangeEvent;
import com.velmemex.fishbone.report.ReportStatus;

import de.greenrobot.event.EventBus;

class ReportReviewHandler implements Handler.Callback{
	final ReportDetailFragment reportDetailFragment;

	ReportReviewHandler(ReportDetailFragment fragment) {
		reportDetailFragment = fragment;
	}

	@Override
	public boolean handleMessage(Message message) {

		reportDetailFragment.closeLoadingOperate();
		
		JSONObject result = (JSONObject) message.obj;
		
		if ( (result == null) || (result.isEmpty()) ){
			ToastUtil.showShortToast(R.string.report_review_failed);
		} else if ( result.getIntValue("result") == 0 ){
			
			ReportStatus status = ReportStatus.REVIEWED;
			
			// For example, CREATED becomes REVIEWED_UNSUMMARIZED. Any status other than the three
			// listed cases keeps the REVIEWED default.
			switch( reportDetailFragment.report.getStatus() ){
			case CREATED : status = ReportStatus.REVIEWED_UNSUMMARIZED; break;
			case UNREVIEWED_SUMMARIZED : status = ReportStatus.REVIEWED_UNSUPPLEMENT;break;
			case UNREVIEWED_SUPPLEMENT : status = ReportStatus.REVIEWED;break;
			default :break;
			 }
			
			reportDetailFragment.report.setStatus(status);
			reportDetailFragment.setWebViewData();
			
			EventBus.getDefault().post(new ReportChangeEvent(reportDetailFragment.reportId));
		} else {
			CommonUtils.showErrorToast(result.getString("msg"), R.string.report_review_failed);
		}
		
		return true;
	}

}
