/*
 * On close, sends the selection result to the fragment first and only then pops it.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

class PicLookCloseClickListener implements View.OnClickListener
{
    final PicLookFragment fragment;

    PicLookCloseClickListener(PicLookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)  {
        fragment.notifySelectionResult();
        fragment.popSelf();
    }
}
