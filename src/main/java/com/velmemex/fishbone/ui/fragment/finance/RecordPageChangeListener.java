/*
 * Keeps the tab indicator in step with the pager: on each page selection it slides from the last
 * page's offset to the new one, remembers the new page and restyles the tabs.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.support.v4.view.ViewPager;

/**
 * Swiping between the two record pages moves the tab indicator and recolours the tabs.
 */
class RecordPageChangeListener implements ViewPager.OnPageChangeListener {
    final FinanceApproveRecordFragment fragment;
    /**
     * Starts at 0, so the first selection slides from page 0; with width 180, selecting page 1
     * slides from 0 to 180.
     */
    private int current;

    RecordPageChangeListener(FinanceApproveRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.animateIndicator(current * fragment.indicatorWidth, position * fragment.indicatorWidth);
        current = position;
        fragment.setTabView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
