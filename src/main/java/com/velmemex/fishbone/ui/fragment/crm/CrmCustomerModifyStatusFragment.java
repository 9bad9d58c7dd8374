/*
 * Retitles the inherited customer-status picker as "修改客户状态" and keeps its selection behaviour
 * unchanged.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

public class CrmCustomerModifyStatusFragment extends CrmCustomerSelectStatusFragment {

	@Override
	protected void initView(View view) {
		super.initView(view);
		mTitle.setText("修改客户状态");
	}

}
