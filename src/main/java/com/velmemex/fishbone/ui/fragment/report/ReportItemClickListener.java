/*
 * Opens the detail screen for the report tapped in the list. The report's id goes into the bundle
 * under report_id and its creator's uuid under creator.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.report.Report;

class ReportItemClickListener implements AdapterView.OnItemClickListener{

	final ReportFragment reportFragment;

	ReportItemClickListener(ReportFragment f) {
		reportFragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Report report = (Report) parent.getAdapter().getItem(position);
		// A null item is skipped and no screen opens. A non-null report must have a creator,
		// because getUuid is called on it.
		if(report != null){
			Bundle bundle = new Bundle();
			bundle.putString("report_id", report.getId());
			bundle.putString("creator", report.getCreator().getUuid());
			reportFragment.baseActivity.startFragment(ReportDetailFragment.class, "REPORT_DETAIL",true, bundle);
		}
	}
}
