/*
 * Forwards each message its Handler delivers to the borrow-apply fragment's getProcessFromApply,
 * whose return value decides whether the message counts as handled.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

class ApplyProcessCallback implements Handler.Callback {
	final FinanceBorrowApplyFragment fragment;
	
	ApplyProcessCallback(FinanceBorrowApplyFragment fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return fragment.getProcessFromApply(msg);
	}

}
