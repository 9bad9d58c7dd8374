/*
 * Passes each newly selected page index from the ViewPager to TaskTreeFragment.selectTab; scroll
 * progress and scroll state events are left empty.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tree's tab highlight on the page shown.
 */
class TaskTreePageChangeListener implements ViewPager.OnPageChangeListener {
    final TaskTreeFragment fragment;

    TaskTreePageChangeListener(TaskTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index is used directly as the tab index.
        fragment.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
