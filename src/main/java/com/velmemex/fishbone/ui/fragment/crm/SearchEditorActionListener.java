/*
 * The keyboard's search or done action runs the same search as the search button.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key runs the search.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ShowItemListBaseFragment fragment;

    SearchEditorActionListener(ShowItemListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.clickSearchBtn();
            // Returning true marks the action as handled so the keyboard skips its default; any
            // other action returns false and keeps it.
            return true;
        }
        return false;
    }
}
