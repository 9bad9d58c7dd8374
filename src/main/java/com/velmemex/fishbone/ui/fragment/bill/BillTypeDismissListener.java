/*
 * Clears the fragment's bill type selection dialog whenever that dialog is dismissed.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.content.DialogInterface;

import com.velmemex.fishbone.ui.dialog.DialogDismissListener;

class BillTypeDismissListener implements DialogDismissListener {

    // --- Outer this reference ---//
    final BillEditFragment editFragment;

    BillTypeDismissListener(BillEditFragment editFragment) {
        this.editFragment = editFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        editFragment.dismissBillTypeSelectDialog();
    }
}
