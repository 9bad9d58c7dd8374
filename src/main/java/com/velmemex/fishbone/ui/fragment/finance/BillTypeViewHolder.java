/*
 * Handles the daily application's add-bill menu. The dialog closes on any choice. Position 0 opens
 * the bill picker with the uuids of the bills already attached. Position 1 opens a blank bill
 * form. Both screens receive this fragment's tag and the daily-use marker. Any other position only
 * closes the dialog.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;

import app.model.Bill;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;

import java.util.ArrayList;

/**
 * The daily application's "add bill" menu: 0 picks from the bill notes, 1 writes a new bill,
 * 2 cancels.
 */
class BillTypeViewHolder implements DialogItemClickListener {
    final FinanceDailyApplyFragment fragment;

    BillTypeViewHolder(FinanceDailyApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperateSelected(int position) {
        // Dismissed first, so the cancel entry also closes the menu.
        fragment.operateListDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragment.getTag());
        // Tells FinanceCreateBillFragment that it serves a daily application.
        bundle.putInt(FinanceCreateBillFragment.FRAGMENT_USED_KEY, FinanceCreateBillFragment.USED_VALUE_DAILY);
        if (position == 0) {
            ArrayList<String> uuids = new ArrayList<String>();
            // Bills without a uuid are left out, so the picker only gets ids it can match.
            for (Object o : fragment.getmBillList()) {
                String uuid = ((Bill) o).getUuid();
                if (uuid != null) {
                    uuids.add(uuid);
                }
            }
            // The picker reads these uuids to start those bills selected.
            bundle.putStringArrayList("uuid", uuids);
            fragment.baseActivity.showFragment(FinanceSelectBillFragment.class,
                    "FRAGMENT_FINANCEDAILYAPPLY_TO_FINANCESELECTBILL", true, bundle);
        } else if (position == 1) {
            fragment.baseActivity.showFragment(FinanceCreateBillFragment.class,
                    "FRAGMENT_FINANCEDAILYAPPLY_TO_FINANCECREATEBILL", true, bundle);
        }
    }
}
