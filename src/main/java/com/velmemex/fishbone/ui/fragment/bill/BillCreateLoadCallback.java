/*
 * Handles the expense type list loaded for bill creation, and stops the loading animation in every
 * case.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

class BillCreateLoadCallback implements Handler.Callback {

    private final BillCreateFragment createFragment;

    BillCreateLoadCallback(BillCreateFragment createFragment) {
        this.createFragment = createFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        createFragment.closeLoadingOnImageView(R.id.loading_view);
        // The list is applied only when what is 0. The finish button is enabled only then, so it
        // stays disabled after a failed load.
        if (msg.what == 0) {
            ArrayList expenseTypeList =
                    (ArrayList) msg.obj;
            createFragment.setExpenseCategoryList(expenseTypeList);
            createFragment.mBillFinished.setEnabled(true);
        }
        return true;
    }
}
