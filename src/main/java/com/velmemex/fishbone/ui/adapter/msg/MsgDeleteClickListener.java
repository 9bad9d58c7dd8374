/*
 * Click handler bound to one message and its action dialog. A tap first closes the dialog and then
 * asks the adapter to show the delete step for that message.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.ActionDialog;

class MsgDeleteClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final IMMessage message;
    final MsgListAdapter2 adapter;

    MsgDeleteClickListener(MsgListAdapter2 adapter,ActionDialog dialog, IMMessage message) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the adapter call, so the menu is already gone when the
        // adapter takes its next step.
        dialog.dismiss();
        adapter.showDeleteMessage(message);
    }
}
