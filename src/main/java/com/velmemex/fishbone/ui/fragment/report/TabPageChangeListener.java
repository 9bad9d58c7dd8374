/*
 * Keeps the tabs and the indicator in step with the review pager. On each page selection it
 * recolors the tabs and slides the indicator from the last selected page to the new one. It then
 * stores the new index, which starts at 0.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.support.v4.view.ViewPager;

class TabPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final ReportTaskReview review;
  int currentIndex;
  
  TabPageChangeListener(ReportTaskReview review)
  {
    this.review = review;
    this.currentIndex = 0;
  }
  
  public void onPageScrollStateChanged(int state) {}
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  public void onPageSelected(int position)
  {
	  review.setTabView(position);
	  review.animateIndicator(review.indicatorWidth * this.currentIndex, review.indicatorWidth * position);
    this.currentIndex = position;
  }
}
