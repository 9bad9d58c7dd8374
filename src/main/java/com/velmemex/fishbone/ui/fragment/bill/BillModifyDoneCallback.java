/*
 * Finishes a bill modification: it closes the operation loading indicator and, on success, leaves
 * the modify screen.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import app.model.Bill;
import com.velmemex.fishbone.ui.fragment.finance.FinanceBillDetailListFragment;

class BillModifyDoneCallback implements Handler.Callback {

    private final BillModifySaveClickListener clickListener;

    BillModifyDoneCallback(BillModifySaveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        clickListener.modifyFragment.closeLoadingOperate();
        if (msg.what == 0) {
            clickListener.modifyFragment.popSelf();
            // If the modify screen was opened from another list, that screen is found by its tag
            // and the saved bill is updated at mCurrentBillIndex.
            if (clickListener.modifyFragment.mFromFragmentTag != null) {
                Fragment fromFragment = clickListener.modifyFragment.
                        baseActivity.findFragmentByTag(clickListener.modifyFragment.mFromFragmentTag);
                if (fromFragment instanceof BillHistoryFragment) {
                    Bill currentBill = (Bill) msg.obj;
                    // A success without a returned bill still leaves the screen, but the
                    // originating list is not updated.
                    if (currentBill == null) return true;
                    ((BillHistoryFragment) fromFragment).updateBill(
                            clickListener.modifyFragment.mCurrentBillIndex, currentBill);
                } else if (fromFragment instanceof FinanceBillDetailListFragment) {
                    Bill currentBill = (Bill) msg.obj;
                    if (currentBill == null) return true;
                    ((FinanceBillDetailListFragment) fromFragment).updateBillItem(
                            clickListener.modifyFragment.mCurrentBillIndex, currentBill);
                }
            }
        }
        return true;
    }
}
