/*
 * Delayed task that pops its AddUserFragment when executed, closing the picker when no contacts
 * are available.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import app.util.DelayedTask;

class AddUserAutoCloseTask extends DelayedTask {

    final AddUserFragment fragment;

    AddUserAutoCloseTask(AddUserFragment fragment, long delay) {
        super(delay);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.popSelf();
    }
}
