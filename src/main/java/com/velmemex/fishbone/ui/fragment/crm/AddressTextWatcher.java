/*
 * Copies the address box's text into the fragment's contact JSON under "address" after every edit;
 * only afterTextChanged does any work.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the contact's address in the contact JSON in step with the address box.
 */
class AddressTextWatcher implements TextWatcher {
    final CrmContactCreateBaseFragment fragment;

    AddressTextWatcher(CrmContactCreateBaseFragment fragment) {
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
        // Edits made before the contact JSON exists are not stored anywhere; text is kept only
        // once the JSON is set.
        if (fragment.mContactJObj != null) {
            fragment.mContactJObj.put("address", s.toString());
        }
    }
}
