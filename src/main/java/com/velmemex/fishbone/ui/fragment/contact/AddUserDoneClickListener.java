/*
 * Done-button handler: it reads the current selection from the fragment's name layout and hands it
 * to handleDoneButton, which delivers it and then pops the fragment.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import android.view.View;

import java.util.List;

class AddUserDoneClickListener implements View.OnClickListener {

    final AddUserFragment fragment;

    AddUserDoneClickListener(AddUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        List selectedPersons = fragment.userNameLayout.getSelectedPersonList();

        fragment.handleDoneButton(selectedPersons);
    }
}
