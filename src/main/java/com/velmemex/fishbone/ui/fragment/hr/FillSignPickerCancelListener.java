/*
 * Dismisses the fragment's start picker dialog, if one is showing, whatever time is passed in. The
 * picked value itself is ignored.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DatePickerCallback;

class FillSignPickerCancelListener implements DatePickerCallback {

    FillSignPickerCancelListener(FillSignAddTypeFragment fragment) {
        fillSignAddTypeFragment = fragment;
    }

    @Override
    public void onDatePicked(String time) {
        if (fillSignAddTypeFragment.mStartPickerDialog != null)
            fillSignAddTypeFragment.mStartPickerDialog.dismiss();
        // The field is cleared even when it was already null, leaving no dialog reference behind.
        fillSignAddTypeFragment.mStartPickerDialog = null;
    }

    final FillSignAddTypeFragment fillSignAddTypeFragment;
}
