/*
 * Filter menu choice that stores filter type 2, the value SignRecordDataHandler checks against the
 * current user's persons, closes the menu and reloads with requestData(false).
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.ui.pop.FilterSelectListener;

class SignRecordFilterOtherListener implements FilterSelectListener {

    final SignRecordFragment fragment;

    SignRecordFilterOtherListener(SignRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int position) {
        fragment.mFilterType = 2;
        fragment.dismissFilterMenu();
        fragment.requestData(false);
    }
}
