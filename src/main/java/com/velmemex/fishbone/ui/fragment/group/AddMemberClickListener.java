/*
 * Sends any click on its view to DiscussGrpAddMemFragment.submitSelectedUsers; the clicked view is
 * ignored, so one instance can serve any button.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.View;

class AddMemberClickListener implements View.OnClickListener
{
    final DiscussGrpAddMemFragment fragment;

    AddMemberClickListener(DiscussGrpAddMemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.submitSelectedUsers();
    }
}
