/*
 * Copies the search box text, trimmed, into mSearchText after each edit, so a search reads the
 * latest text without asking the view.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the fragment's search text in step with the search box.
 */
class SearchTextWatcher implements TextWatcher {
    final ShowItemListBaseFragment fragment;

    SearchTextWatcher(ShowItemListBaseFragment fragment) {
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
        // Trimming turns a box of only spaces into an empty string.
        fragment.mSearchText = s.toString().trim();
    }
}
