/*
 * Saves the edited bill and goes back to the detail list when clicked.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.view.View;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

class BillDetailSaveClickListener implements View.OnClickListener {

    private final BillDetailFragment detailFragment;

    BillDetailSaveClickListener(BillDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onClick(View v) {
        detailFragment.updateBillExpenseAndBackToBillDetailListFragment();
        // The success toast is shown as soon as the update call returns, not from any result
        // callback.
        ToastUtil.showShortToast(R.string.bill_update_success);
    }
}
