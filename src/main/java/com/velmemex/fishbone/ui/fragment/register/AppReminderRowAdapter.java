/*
 * Selection listener for the gender pop-up. It sets the gender text to the male string and
 * dismisses the pop-up it was built with.
 */
package com.velmemex.fishbone.ui.fragment.register;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;
import com.velmemex.fishbone.ui.pop.OperateListPop;

/**
 * 性别弹框选了"男".
 */
class AppReminderRowAdapter implements FilterSelectListener {

	final UserRegistCompInfoFragment fragment;
	final OperateListPop pop;

	AppReminderRowAdapter(UserRegistCompInfoFragment fragment, OperateListPop pop) {
		this.fragment = fragment;
		this.pop = pop;
	}

	@Override
	public void onSelect(int position) {
		fragment.genderText.setText(R.string.gender_male);
		pop.dismiss();
	}
}
