/*
 * Handles a tap on a purchase row by recording the tapped item on FinancePurchaseApplyFragment,
 * then opening FinancePurchaseDetailFragment on the back stack.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * A purchase item row: opens it in FinancePurchaseDetailFragment for editing.
 */
class DetailHandler implements AdapterView.OnItemClickListener {
    final FinancePurchaseApplyFragment fragment;

    DetailHandler(FinancePurchaseApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // currentItem is set before the switch, so it already holds the tapped row when the detail
        // screen opens; from_create false and this fragment's tag go in the bundle.
        fragment.currentItem = fragment.mPurchaseAdapter.getItemAt(position);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragment.getTag());
        bundle.putBoolean("from_create", false);
        fragment.baseActivity.showFragment(FinancePurchaseDetailFragment.class, "PURCHASE_APPLY_2_DETAIL", true, bundle);
    }
}
