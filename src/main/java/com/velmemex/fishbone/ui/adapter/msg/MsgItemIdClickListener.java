/*
 * Click handler for a menu item. It closes the action dialog and then asks the adapter to open the
 * message's plain text as a link.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.ActionDialog;

class MsgItemIdClickListener implements View.OnClickListener {
    final MsgListAdapter2 adapter;
    final ActionDialog dialog;
    final IMMessage message;

    MsgItemIdClickListener(MsgListAdapter2 adapter,ActionDialog dialog, IMMessage message) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The message's whole plain text is used as the link argument, not any part of it.
        adapter.openLink(message.getPlainText());
    }
}
