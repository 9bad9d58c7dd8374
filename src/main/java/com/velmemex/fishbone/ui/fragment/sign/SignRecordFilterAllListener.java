/*
 * Filter menu choice that stores filter type 0 on the record fragment, closes the filter menu,
 * then reloads records with requestData(false).
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.ui.pop.FilterSelectListener;

class SignRecordFilterAllListener implements FilterSelectListener {

    final SignRecordFragment fragment;

    SignRecordFilterAllListener(SignRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int position) {
        fragment.mFilterType = 0;
        fragment.dismissFilterMenu();
        fragment.requestData(false);
    }
}
