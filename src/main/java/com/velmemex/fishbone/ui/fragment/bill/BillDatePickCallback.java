/*
 * Applies a date chosen in the date picker to the bill and dismisses the picker.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import com.velmemex.fishbone.ui.dialog.DatePickedListener;

import java.util.Date;

class BillDatePickCallback implements DatePickedListener {

    // --- Outer this reference ---//
    final BillEditFragment editFragment;

    BillDatePickCallback(BillEditFragment editFragment) {
        this.editFragment = editFragment;
    }

    @Override
    public void onDatePicked(Date date) {
        editFragment.setBillDate(date);

        // The null check lets this callback run even when no picker dialog is held by the
        // fragment.
        if (editFragment.mDialogDatePicker != null) {
            editFragment.mDialogDatePicker.dismiss();
        }
    }
}
