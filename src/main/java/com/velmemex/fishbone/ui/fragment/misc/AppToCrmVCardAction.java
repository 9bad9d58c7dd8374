/*
 * Delayed task that, when it runs, opens the vCard fragment on the last captured media path and
 * passes the launching fragment's tag under fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;

import com.velmemex.fishbone.ui.fragment.crm.CrmVCardFragment;

import app.common.MediaCapture;
import app.util.DelayedTask;

class AppToCrmVCardAction extends DelayedTask
{
    final AppFragmentV2 fragment;

    AppToCrmVCardAction(AppFragmentV2 fragment, long delay)
    {
        super(delay);
        this.fragment = fragment;
    }

    @Override
    public void execute()
    {
        Bundle args = new Bundle();
        // The capture path is read when the delay ends, not at construction, so it holds whatever
        // was captured last at that moment.
        args.putString("PATH", MediaCapture.capturePath);
        args.putString("fragment_name", fragment.getTag());

        fragment.baseActivity.startFragment(CrmVCardFragment.class, "APP_2_CRM_V_CARD", true, args);
    }
}
