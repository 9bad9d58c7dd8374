package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

/**
 * The answer to saving the contact: unlocks the form and hands the answer to the screen.
 */
class CreateContactHandler implements Handler.Callback {
    final CrmContactCreateBaseFragment fragment;

    CreateContactHandler(CrmContactCreateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        fragment.mSaveContact.setEnabled(true);
        fragment.handleCreateContact(msg);
        return true;
    }
}
