/*
 * Keeps the tab bar in step with the task pager. Each page selection updates the current tab and
 * slides the indicator from the previously selected page to the new one.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TaskFragment fragment;
    int currentIndex = 0;
    PageChangeListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.setCurrentTab(position);
        fragment.updateTabSelection(position);

        //处理滑动之中的指示器滑动
        fragment.moveIndicator(fragment.indicatorWidth * currentIndex,
                fragment.indicatorWidth * position);
        // Must come after moveIndicator, which needs the old index as its start. For example,
        // going from page 1 to 3 with a 120 px indicator moves it from 120 to 360.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        fragment.updateTabSelection(fragment.pager.getCurrentItem());
    }
}
