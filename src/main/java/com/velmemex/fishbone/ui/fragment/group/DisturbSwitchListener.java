/*
 * Sends each switch toggle straight to GroupManager as the group's new do-not-disturb setting,
 * with a DisturbSwitchHandler to report failure.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Handler;
import android.widget.CompoundButton;

import com.velmemex.fishbone.group.GroupManager;

class DisturbSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final DiscussGrpInfoFragment fragment;

    DisturbSwitchListener(DiscussGrpInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The switch's new state is sent for fragment.mContactId, and a fresh Handler is made for
        // each toggle.
        GroupManager.getInstance().setDoNotDisturb(fragment.mContactId, isChecked,
                new Handler(new DisturbSwitchHandler(this)));
    }
}
