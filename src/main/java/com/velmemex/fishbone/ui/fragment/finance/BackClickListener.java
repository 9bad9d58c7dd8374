/*
 * Closes the finance detail page by popping it from the fragment stack.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.view.View;

/**
 * The detail page's back button.
 */
class BackClickListener implements View.OnClickListener {
    final FinanceDetailBaseFragment fragment;

    BackClickListener(FinanceDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Does the same as the page's own close after approval, without posting a change event.
        fragment.popSelf();
    }
}
