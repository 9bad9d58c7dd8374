/*
 * Back-button listener for DiscussGrpCreateFragment: any click, on whatever view, calls popSelf on
 * the fragment.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.View;

class CreateBackClickListener implements View.OnClickListener
{
    final DiscussGrpCreateFragment fragment;

    CreateBackClickListener(DiscussGrpCreateFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.popSelf();
    }

}
