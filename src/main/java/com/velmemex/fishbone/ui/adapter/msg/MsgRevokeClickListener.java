/*
 * Click handler tied to one message and its action dialog. A tap closes the dialog and then passes
 * the message to the adapter's forwardMessage.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.ActionDialog;

class MsgRevokeClickListener implements View.OnClickListener {
    final MsgListAdapter2 adapter;
    final ActionDialog dialog;
    final IMMessage message;

    MsgRevokeClickListener(MsgListAdapter2 adapter,ActionDialog dialog, IMMessage message) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        adapter.forwardMessage(message);
    }
}
