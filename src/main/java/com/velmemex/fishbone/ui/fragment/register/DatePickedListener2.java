/*
 * Selection callback for the gender pop-up: whatever position is chosen, it writes the female
 * label into the fragment's gender field and closes the pop-up, ignoring the position argument.
 */
package com.velmemex.fishbone.ui.fragment.register;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;
import com.velmemex.fishbone.ui.pop.OperateListPop;

/**
 * 性别弹框选了"女".
 */
class DatePickedListener2 implements FilterSelectListener {

	final UserRegistCompInfoFragment fragment;
	final OperateListPop pop;

	DatePickedListener2(UserRegistCompInfoFragment fragment, OperateListPop pop) {
		this.fragment = fragment;
		this.pop = pop;
	}

	@Override
	public void onSelect(int position) {
		fragment.genderText.setText(R.string.gender_female);
		pop.dismiss();
	}
}
