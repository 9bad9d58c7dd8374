package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

/**
 * The expense types for a new bill of an application; the add button works once they are in.
 */
class BillCreateHandler implements Handler.Callback {
    final FinanceCreateBillFragment fragment;

    BillCreateHandler(FinanceCreateBillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.loading_content);
        if (msg.what == 0) {
            fragment.setExpenseCategoryList((ArrayList) msg.obj);
            // The add button (bill_finished) works once the types are in.
            if (fragment.getView() != null) {
                fragment.getView().findViewById(R.id.bill_finished).setEnabled(true);
            }
        }
        return true;
    }
}
