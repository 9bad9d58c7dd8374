/*
 * Scrolls the picker list to the row for a touched side-bar letter, lowercased in the default
 * locale, so "A" looks up 'a'.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import com.velmemex.fishbone.ui.libary.OnLetterTouchListener;

import java.util.Locale;

class AddUserSideBarListener implements OnLetterTouchListener {

    final AddUserFragment fragment;

    AddUserSideBarListener(AddUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The string must be non-empty because charAt(0) is read, and a result of -1 means no row,
        // so nothing scrolls.
        int position = fragment.contactAdapter.positionOfLetter(s.toLowerCase(Locale.getDefault()).charAt(0));

        if (position != -1) {
            fragment.contactListView.setSelection(position);
        }
    }
}
