/*
 * Applies the expense categories fetched for the modify screen, the second of its two startup
 * requests.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

class BillModifyExpenseTypeCallback implements Handler.Callback {

    final BillModifyFragment modifyFragment;

    BillModifyExpenseTypeCallback(BillModifyFragment modifyFragment) {
        this.modifyFragment = modifyFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The flag is set before the check, so the loading animation closes only when the bill
        // detail callback has also finished, in either order.
        modifyFragment.mFetchExpanseTypeListFinished = true;
        //close the loading animation once both requests have finished.
        if (modifyFragment.mGetBillDetailFinished &&
                modifyFragment.mFetchExpanseTypeListFinished) {
            modifyFragment.closeLoadingOnImageView(R.id.loading_content);
        }
        // The save button is not enabled here; only a successful detail load enables it.
        if (msg.what == 0) {
            ArrayList expenseCategoryList =
                    (ArrayList) msg.obj;
            modifyFragment.setExpenseCategoryList(expenseCategoryList);
        }
        return true;
    }
}
