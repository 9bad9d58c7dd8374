/*
 * Click listener that, when its view is tapped, calls popSelf on the DiscussGrpAddMemFragment it
 * was built with.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.View;

class DiscussGrpAddMemBackListener implements View.OnClickListener {
    final DiscussGrpAddMemFragment fragment;

    DiscussGrpAddMemBackListener(DiscussGrpAddMemFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }

}
