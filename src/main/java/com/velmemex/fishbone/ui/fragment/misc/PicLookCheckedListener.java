/*
 * Stores the checkbox state for the picture page now shown, keyed by page index, then has the
 * fragment update its selected count.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.widget.CompoundButton;

class PicLookCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final PicLookFragment fragment;

    PicLookCheckedListener(PicLookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        fragment.selectedStates.put(fragment.pageIndex, isChecked);
        fragment.updateSelectedCount();
    }
}
