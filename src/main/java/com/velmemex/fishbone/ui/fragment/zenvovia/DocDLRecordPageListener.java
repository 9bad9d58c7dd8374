/*
 * Keeps the tab indicator in step with the pager. Each selected page slides the indicator from the
 * old page's position to the new one, then refreshes the tab state and remembers the new page.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.support.v4.view.ViewPager;

class DocDLRecordPageListener implements ViewPager.OnPageChangeListener {
    int currentIndex;
    final DocDLRcordFragment docRecord;

    DocDLRecordPageListener(DocDLRcordFragment docDLRcordFragment) {
        super();
        docRecord = docDLRcordFragment;
        currentIndex = 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are the page index times offset: with an offset of 360, selecting page 2 from
        // page 0 moves the indicator from 0 to 720.
        docRecord.moveIndicator(docRecord.offset * currentIndex, docRecord.offset * position);
        docRecord.selectTab(position);
        currentIndex = position;
    }
}
