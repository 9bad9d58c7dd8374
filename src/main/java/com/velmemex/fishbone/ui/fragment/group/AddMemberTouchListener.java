/*
 * Calls fragment.hideKey on any touch of its view, on the add-member screen.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.MotionEvent;
import android.view.View;

class AddMemberTouchListener implements View.OnTouchListener
{
    final DiscussGrpAddMemFragment fragment;

    AddMemberTouchListener(DiscussGrpAddMemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        fragment.hideKey();
        // Returning false leaves the touch unconsumed, so the view still handles it itself.
        return false;
    }

}
