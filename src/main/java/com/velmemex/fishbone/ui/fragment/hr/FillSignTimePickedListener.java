/*
 * Parses the selected date text into the fill-sign time and then refreshes the time view with it.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DateSelectListener;

import app.util.DateUtil;

class FillSignTimePickedListener implements DateSelectListener {

    FillSignTimePickedListener(FillSignAddTypeFragment fragment) {
        fillSignAddTypeFragment = fragment;
    }

    @Override
    public void onSelected(String date) {
        // The text must follow the year, month, day, hour and minute pattern with its literal
        // separators exactly as written here.
        fillSignAddTypeFragment.mFillSignTime = DateUtil.parseTime(date, "yyyy年MM月dd日 HH:mm");
        fillSignAddTypeFragment.setCurrentTimeView(fillSignAddTypeFragment.mFillSignTime);
    }

    final FillSignAddTypeFragment fillSignAddTypeFragment;
}
