/*
 * Applies the server reply to deleting a saved bill. On what 0 it removes the bill from the list
 * and shows the empty layout once none remain. It also removes the same row from the daily or
 * travel apply fragment that opened the list; any other code only shows a failure toast.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

class DeleteResultCallback implements Handler.Callback {
	final PurchaseItem outer;
	
	DeleteResultCallback(PurchaseItem outer) {
		this.outer=outer;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			// The stored position is one above the adapter index, so row 3 removes index 2.
			outer.owner.fragment.billAdapter.removeItem(outer.position-1);
			if(outer.owner.fragment.billAdapter.getCount()==0){
				outer.owner.fragment.showNoDataLayout();
			}
			if(outer.owner.fragment.mFromFragmentTagName!=null){
				Fragment fragment=outer.owner.fragment.baseActivity.getFragmentByTag(outer.owner.fragment.mFromFragmentTagName);
				if(fragment instanceof FinanceDailyApplyFragment){
					((FinanceDailyApplyFragment)fragment).removeOneFromListView(outer.position-1);
				}
				else if(fragment instanceof FinanceTravelApplyFragment){
					((FinanceTravelApplyFragment)fragment).removeOneFromListView(outer.position-1);
				}
			}
		}
		else{
			ToastUtil.showShortToast(R.string.delete_failed);
		}
		return true;
	}

}
