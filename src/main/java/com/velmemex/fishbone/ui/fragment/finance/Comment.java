/*
 * Parses the count field after every edit and hands the number to updateMinusButton.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Typing the purchase count greys the minus button out at zero.
 */
class Comment implements TextWatcher {
    final FinancePurchaseDetailFragment fragment;

    Comment(FinancePurchaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text counts as zero.
        int count = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                // Text that is not an integer or does not fit in an int also gives zero. Example:
                // "5" gives 5 and "99999999999" gives 0, but "-3" passes through as -3.
                count = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        fragment.updateMinusButton(count);
    }
}
