/*
 * Runs after the delay given to DelayedTask and opens the vCard contact-creation screen. The
 * screen's arguments carry this fragment's tag and the captured file path.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;

import app.common.MediaCapture;
import app.util.DelayedTask;

class CrmContactVCardCallback extends DelayedTask {

    final CrmContactListFragment fragment;

    CrmContactVCardCallback(CrmContactListFragment fragment, long delay) {
        super(delay);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragment.getTag());
        // capturePath is a static field read when execute runs, not when the task is built, so it
        // holds whatever path MediaCapture stored by then.
        bundle.putString("PATH", MediaCapture.capturePath);
        fragment.baseActivity.showFragment(CrmContactCreateInVCardFragment.class, "CRM_CONTACT_2_V_CARD", true, bundle);
    }
}
