/*
 * Reuses the record list for one user: the uuid argument becomes userUuid, the scope becomes
 * search_user, and the search button and filter tabs are hidden.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;

public class CrmSignRecordOfSomeoneFragment extends CrmSignRecordListFragment {

	@Override
	protected void initView(View view) {
		super.initView(view);
		mFinishRight.setVisibility(View.INVISIBLE);
		mScopeTabLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bundle.containsKey("uuid")) {
			userUuid = bundle.getString("uuid");
		}
	}

	@Override
	protected void reloadData() {
		super.reloadData();
	}

	@Override
	protected void setData() {
		// The base setData is skipped, so updateFilter never runs and timeRange stays empty.
		CrmSignRecordOfSomeoneFragment.this.mScope = "search_user";
		fetchCrmSignRecord();
	}
}
