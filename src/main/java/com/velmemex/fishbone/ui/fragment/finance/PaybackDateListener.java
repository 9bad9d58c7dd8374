/*
 * Stores the picked date as the borrow fragment's payback date, then dismisses that fragment's
 * date picker dialog when one exists.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import com.velmemex.fishbone.ui.dialog.DatePickedListener;

import java.util.Date;

class PaybackDateListener implements DatePickedListener {
	final FinanceBorrowApplyFragment fragment;
	
	PaybackDateListener(FinanceBorrowApplyFragment fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public void onDatePicked(Date date) {
		fragment.setPaybackDate(date);
		if (fragment.mDatePickerDialog != null) {
			fragment.mDatePickerDialog.dismiss();
		}
	}

}
