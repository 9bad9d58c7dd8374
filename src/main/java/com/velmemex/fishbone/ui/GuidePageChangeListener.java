/*
 * Page-change listener for the guide pager. All three callbacks are empty, so scrolling or
 * selecting a page does no work beyond the pager's own.
 */
package com.velmemex.fishbone.ui;

import android.support.v4.view.ViewPager;

/**
 * 引导页翻页 (不需处理)
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideViewActivity activity;

    GuidePageChangeListener(GuideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
