/*
 * Turns the server's report-detail reply into a Report on ReportDetailFragment and asks the
 * fragment to redraw its web view. The loading image is closed first. An empty or failing reply
 * only shows an error toast and leaves the fragment's report untouched. On success each field is
 * read from the nested report object, the creator is resolved through ContactManager, and the raw
 * report_detail array is kept as a JSON string.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.common.CommonUtils;
import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.report.BuildType;
import com.velmemex.fishbone.report.Report;
import com.velmemex.fishbone.report.ReportStatus;
import com.velmemex.fishbone.report.ReportType;

import java.util.Date;

class ReportDetailLoadHandler implements Handler.Callback{
	final ReportDetailFragment reportDetailFragment;

	ReportDetailLoadHandler(ReportDetailFragment fragment) {
		reportDetailFragment = fragment;
	}

	@Override
	public boolean handleMessage(Message result) {

		// This runs before any parsing, so the spinner is closed whatever the reply holds.
		reportDetailFragment.closeLoadingOnImageView( R.id.report_detail_loading );
		
		JSONObject jsonObject = (JSONObject) result.obj;
		Logger.getInstance().debug("jsonObject:" + jsonObject);

		if ((jsonObject == null)||(jsonObject.isEmpty())) {

			CommonUtils.showErrorToast(jsonObject != null ? jsonObject.getString("msg") : null, R.string.report_load_failed);
		} else {
			int errorCode = jsonObject.getIntValue("result");

			if( errorCode == 0 ){
				
				JSONObject reportJson = jsonObject.getJSONObject("report");
				
				reportDetailFragment.report = new Report();
				// The id comes from the fragment, not from the reply.
				reportDetailFragment.report.setId(reportDetailFragment.reportId);
				reportDetailFragment.report.setBuildType(BuildType.fromValue(reportJson.getIntValue("build_type")));
				reportDetailFragment.report.setCycle(reportJson.getString("cycle"));
				
				// Both end_date here and start_date below are read as epoch milliseconds. With
				// fastjson's getLongValue, a missing key gives 0, which becomes the epoch itself.
				Date endDate = new Date(reportJson.getLongValue("end_date"));
				reportDetailFragment.report.setEndDate(endDate);
				
				JSONObject relObject = reportJson.getJSONObject("rel");
				JSONArray createArray =relObject.getJSONArray("creator");
				// Only the first creator entry is used. If the creator array is missing or empty,
				// an empty id is passed to getOrCreatePerson.
				String createUUID = "";
				if(createArray!=null && createArray.size() > 0 ){
					JSONObject creatorObject = createArray.getJSONObject(0);
					createUUID = creatorObject.getString("uuid");
				}
				Person creator = ContactManager.getInstance().getOrCreatePerson(createUUID);
				
				reportDetailFragment.report.setCreator(creator);
				reportDetailFragment.report.setName(reportJson.getString("name"));
				
				Date startDate = new Date(reportJson.getLongValue("start_date"));
				reportDetailFragment.report.setStartDate(startDate);
				reportDetailFragment.report.setStatus(ReportStatus.fromValue(reportJson.getIntValue("status_em")));
				reportDetailFragment.report.setSummary(reportJson.getString("summary"));
				
				reportDetailFragment.report.setAddition(reportJson.getString("addition"));
				reportDetailFragment.report.setReportType(ReportType.fromValue(reportJson.getString("report_type")));
				
				// setWebViewData runs before reportDetailJson is updated below, so any use of that
				// field during this call sees its previous value.
				reportDetailFragment.setWebViewData();

				JSONArray detailarray = reportJson.getJSONArray("report_detail");
				reportDetailFragment.reportDetailJson = detailarray.toJSONString();
			} else {
				CommonUtils.showErrorToast(jsonObject.getString("msg"), R.string.report_load_failed);
			}
		}
		
		return true;

	}
}
