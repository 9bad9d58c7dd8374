/*
 * Calls fragment.hideKey on any touch of its view, on the create-group screen.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.MotionEvent;
import android.view.View;

class CreateTouchListener implements View.OnTouchListener
{
    final DiscussGrpCreateFragment fragment;

    CreateTouchListener(DiscussGrpCreateFragment fragment)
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
