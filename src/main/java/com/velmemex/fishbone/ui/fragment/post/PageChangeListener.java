/*
 * Keeps the post bar's tabs in step with its pager: the index of each selected page goes to
 * setTabView, and scroll progress and state changes are ignored.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.support.v4.view.ViewPager;

/**
 * Marks the tab of the page swiped to.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PostBarFragment fragment;

    PageChangeListener(PostBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.setTabView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
