package com.velmemex.fishbone.ui.fragment.crm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the customer's short name in the customer JSON (when editing one) in step with its box.
 */
class BackClickListener implements TextWatcher {
    final CrmCustomerCreateBaseFragment fragment;

    BackClickListener(CrmCustomerCreateBaseFragment fragment) {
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
        if (fragment.mCustomerJsObj != null) {
            fragment.mCustomerJsObj.put("simple_name", s.toString());
        }
    }
}
