/*
 * Applies a chosen bill type to the edit form and then dismisses the selection dialog.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.text.TextUtils;

import com.velmemex.fishbone.ui.dialog.BillTypeItem;
import com.velmemex.fishbone.ui.dialog.BillTypeSelectListener;

class BillTypeSelectCallback implements BillTypeSelectListener {

    // --- Outer this reference ---//
    final BillEditFragment editFragment;

    BillTypeSelectCallback(BillEditFragment editFragment) {
        this.editFragment = editFragment;
    }

    @Override
    public void onBillTypeSelected(String typeAccount, BillTypeItem item) {
        // An empty or null account leaves the current category, icon, name and account unchanged.
        if (!TextUtils.isEmpty(typeAccount)) {
            editFragment.mCurrentExpenseCategory = item.getCategory();
            editFragment.setmBillTypeIcon(editFragment.mCurrentExpenseCategory);
            editFragment.setBillTypeName(item.getTypeName());
            editFragment.setmBillTypeAccount(typeAccount);
        }

        // The dialog is dismissed in both cases, including when nothing was applied.
        editFragment.dismissBillTypeSelectDialog();
    }
}
