/*
 * Keeps the picture viewer in step with paging; only page selection is handled, while scroll
 * callbacks are left empty.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.support.v4.view.ViewPager;

class PicLookPageChangeListener implements ViewPager.OnPageChangeListener
{
    final PicLookFragment fragment;

    PicLookPageChangeListener(PicLookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int index) {
        // The index is stored before setChecked, because setChecked can fire the checked listener,
        // which writes under the current page index; in the reverse order the old page would be
        // overwritten.
        fragment.pageIndex = index;
        fragment.mCheckBox.setChecked(fragment.selectedStates.get(index));
        fragment.updatePageIndicator(index);
    }
}
