/*
 * Hides the keyboard through hideKey, then scrolls the staff list to the row for the touched
 * side-bar letter, lowercased in the default locale.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import com.velmemex.fishbone.ui.libary.OnLetterTouchListener;

import java.util.Locale;

class StaffSideBarListener implements OnLetterTouchListener {

    final StaffBaseFragment fragment;

    StaffSideBarListener(StaffBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        fragment.hideKey();

        // The string must be non-empty for charAt(0), and -1 means no row starts with that letter.
        int position = fragment.contactAdapter.positionOfLetter(s.toLowerCase(Locale.getDefault()).charAt(0));
        if (position != -1) {
            fragment.contactListView.setSelection(position);
        }
    }
}
