/*
 * Back-button click handler that pops the owning AddUserFragment without delivering any selection.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import android.view.View;

class AddUserBackClickListener implements View.OnClickListener {

    final AddUserFragment fragment;

    AddUserBackClickListener(AddUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
