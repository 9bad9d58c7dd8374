/*
 * Handles the expense type list loaded for the bill detail screen, and stops the loading animation
 * whatever the result.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

class BillDetailLoadCallback implements Handler.Callback {

    private final BillDetailFragment detailFragment;

    BillDetailLoadCallback(BillDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        detailFragment.closeLoadingOnImageView(R.id.loading_content);
        // The list is applied and the finish button enabled only when what is 0; after a failure
        // the button keeps its previous state.
        if (msg.what == 0) {
            ArrayList expenseTypeList =
                    (ArrayList) msg.obj;
            detailFragment.setExpenseCategoryList(expenseTypeList);
            detailFragment.mBillFinished.setEnabled(true);
        }
        return true;
    }
}
