/*
 * Page change listener for TaskBaseFragment's pager. On selection it highlights the tab, refreshes
 * the empty view and slides the indicator from the old page to the new one. currentIndex holds the
 * last selected page and starts at 0.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.support.v4.view.ViewPager;

class TaskBasePageChangeListener implements ViewPager.OnPageChangeListener {

	final TaskBaseFragment owner;

	int currentIndex;

	TaskBasePageChangeListener(TaskBaseFragment context) {
		this.owner = context;
		currentIndex = 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		owner.updateEmptyView(owner.viewPager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		owner.selectTab(position);
		owner.updateEmptyView(position);
		// With an indicatorWidth of 120, moving from page 0 to page 2 slides the indicator from 0
		// to 240; currentIndex is updated only afterwards, so the old offset is still available
		// here.
		owner.slideIndicator(owner.indicatorWidth * currentIndex, owner.indicatorWidth * position);
		
		currentIndex = position;
	}

}
