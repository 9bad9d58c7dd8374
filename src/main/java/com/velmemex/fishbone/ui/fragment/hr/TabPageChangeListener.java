/*
 * On each page selected, slides the tab indicator from the previous page's offset to the new one
 * and restyles the tabs.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.support.v4.view.ViewPager;

/**
 * Moves the tab indicator and the tab colours with the page.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final HrRecordFragment fragment;
    private int current = 0;

    TabPageChangeListener(HrRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Offset is page index times indicator width: page 0 to 1 at width 120 slides from 0 to
        // 120.
        fragment.slideIndicator(current * fragment.mIndicatorWidth, position * fragment.mIndicatorWidth);
        current = position;
        fragment.setTabView(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
