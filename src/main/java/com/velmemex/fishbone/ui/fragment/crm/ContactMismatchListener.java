package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * The notice that the picked contacts belong to different customers: confirming closes it, and
 * the pick can be changed.
 */
class ContactMismatchListener implements OnNeutralListener {
    final CrmAddContactsFragment fragment;
    final ConfirmDialog dialog;

    ContactMismatchListener(CrmAddContactsFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        dialog.dismiss();
    }
}
