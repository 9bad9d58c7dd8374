/*
 * Handles the server result of deleting a history bill.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

class BillHistoryDeleteCallback implements Handler.Callback {

    final BillHistoryDeleteConfirmListener deleteListener;

    BillHistoryDeleteCallback(BillHistoryDeleteConfirmListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // The list position is one ahead of the adapter index. A long press at position 3
            // removes adapter item 2. The row is removed locally only when what is 0.
            deleteListener.longClickListener.historyFragment.billAdapter.removeItem(
                    deleteListener.position - 1);
        } else {
            ToastUtil.showShortToast(R.string.bill_delete_fail);
        }

        return true;
    }
}
