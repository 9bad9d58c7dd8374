/*
 * Starts a new monthly report from the type popup. It sets the fragment's period to 2, closes the
 * popup and opens ReportCreateFragment with the month type stored under report_type. The tapped
 * position is not read.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;

import com.velmemex.fishbone.report.ReportType;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;

class ReportMonthCreateListener implements FilterSelectListener {

	final ReportFragment reportFragment;

	ReportMonthCreateListener(ReportFragment f) {
		reportFragment = f;
	}

	@Override
	public void onSelect(int position) {
		reportFragment.period = 2;
		reportFragment.dismissTypePop();
		Bundle bundle = new Bundle();
		bundle.putInt("report_type", ReportType.TYPE_MONTH.getInt());
		reportFragment.baseActivity.startFragment(ReportCreateFragment.class, "REPORT_CREATE",true, bundle);
	}
}
