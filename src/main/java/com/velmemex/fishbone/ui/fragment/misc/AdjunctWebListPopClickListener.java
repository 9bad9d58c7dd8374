/*
 * Closes the web adjunct list fragment on a tap by asking it to pop itself.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

class AdjunctWebListPopClickListener implements View.OnClickListener
{
    final AdjunctWebListFragment fragment;

    AdjunctWebListPopClickListener(AdjunctWebListFragment fragment) {
        this.fragment =  fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
