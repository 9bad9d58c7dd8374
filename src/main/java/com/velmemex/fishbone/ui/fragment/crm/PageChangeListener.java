/*
 * Keeps the tab row in step with the pager: a newly selected page is stored as current, its tab is
 * highlighted, and page 1 also calls clickTabSecond.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.support.v4.view.ViewPager;

/**
 * Swiping to a page selects its tab; the contacts page loads its list.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final CrmDetailBase fragment;

    PageChangeListener(CrmDetailBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the page that is already current does nothing, so clickTabSecond is not run
        // twice for the same page.
        if (position == fragment.mCurrPositon) {
            return;
        }
        fragment.mCurrPositon = position;
        fragment.setTabView(position);
        if (position == 1) {
            fragment.clickTabSecond();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
