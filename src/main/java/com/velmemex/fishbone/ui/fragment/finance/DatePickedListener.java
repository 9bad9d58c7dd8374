/*
 * Passes each date picked in the shared date dialog straight to the owning
 * FinancePurchaseDetailFragment through setDate, with no check or conversion.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import java.util.Date;

/**
 * The purchase item's required-by date.
 */
class DatePickedListener implements com.velmemex.fishbone.ui.dialog.DatePickedListener {
    final FinancePurchaseDetailFragment fragment;

    DatePickedListener(FinancePurchaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDatePicked(Date date) {
        fragment.setDate(date);
    }
}
