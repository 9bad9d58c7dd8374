/*
 * Starts a new daily report from the type popup. It sets the fragment's period to 0, closes the
 * popup and opens ReportCreateFragment with the day type stored under report_type. The tapped
 * position is not read.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;

import com.velmemex.fishbone.report.ReportType;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;

class ReportDayCreateListener implements FilterSelectListener {

	final ReportFragment reportFragment;

	ReportDayCreateListener(ReportFragment f) {
		reportFragment = f;
	}

	@Override
	public void onSelect(int position) {
		reportFragment.period = 0;
		reportFragment.dismissTypePop();
		Bundle bundle = new Bundle();
		bundle.putInt("report_type", ReportType.TYPE_DAY.getInt());
		reportFragment.baseActivity.startFragment(ReportCreateFragment.class, "REPORT_CREATE",true, bundle);
	}
}
