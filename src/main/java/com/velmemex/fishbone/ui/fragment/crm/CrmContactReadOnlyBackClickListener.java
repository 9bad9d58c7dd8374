/*
 * Closes the read-only contact screen by popping its fragment when the back view is clicked.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

class CrmContactReadOnlyBackClickListener implements View.OnClickListener {

    final CrmContactReadOnlyFragment fragment;

    CrmContactReadOnlyBackClickListener(CrmContactReadOnlyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.popSelf();
    }
}
