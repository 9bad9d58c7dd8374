/*
 * Runs when the neutral button of a bill's confirm dialog is pressed: it dismisses the dialog,
 * finds the bill for the pressed row and deletes it. A bill with a uuid goes through BillManager,
 * and the list is updated later by DeleteResultCallback. A bill without one is removed locally at
 * once, with the same list, empty-layout and source-fragment updates.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import app.model.Bill;
import app.model.BillManager;

class PurchaseItem implements OnNeutralListener {
	final BillItemLongClickListener owner;
	final ConfirmDialog dialog;
	final int position;
	
	PurchaseItem(BillItemLongClickListener owner,ConfirmDialog dialog,int position) {
		this.owner=owner;
		this.dialog=dialog;
		this.position=position;
	}
	
	@Override
	public void onNeutral() {
		dialog.dismiss();
		// Row positions are one above adapter indexes; a null bill leaves everything unchanged.
		Bill bill=owner.fragment.billAdapter.getBillAt(position-1);
		if(bill != null){
			// 已保存的单据需要先在服务端删除
			if(bill.getUuid()!= null){
				BillManager.getInstance().deleteBill(bill.getUuid(), new Handler(new DeleteResultCallback(PurchaseItem.this)));
			}
			else{
				owner.fragment.billAdapter.removeItem(position-1);
				if(owner.fragment.billAdapter.getCount()==0){
					owner.fragment.showNoDataLayout();
				}
				if(owner.fragment.mFromFragmentTagName!=null){
					Fragment fragment=owner.fragment.baseActivity.getFragmentByTag(owner.fragment.mFromFragmentTagName);
					if(fragment instanceof FinanceDailyApplyFragment){
						((FinanceDailyApplyFragment)fragment).removeOneFromListView(position-1);
					}
					else if(fragment instanceof FinanceTravelApplyFragment){
						((FinanceTravelApplyFragment)fragment).removeOneFromListView(position-1);
					}
				}
			}
		}
	}
	

}
