/*
 * Whenever a dialog on the group info screen is dismissed, for any reason, this calls
 * fragment.setHiddenKey.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.content.DialogInterface;

class InfoDismissListener implements DialogInterface.OnDismissListener
{
    final DiscussGrpInfoFragment fragment;

    InfoDismissListener(DiscussGrpInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        fragment.setHiddenKey();
    }
}
