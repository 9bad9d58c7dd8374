/*
 * Neutral-button callback for an ActionDialog. Pressing that button only dismisses the dialog
 * given at construction, with no other effect on the adapter or its messages.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import com.velmemex.fishbone.ui.dialog.ActionDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class DialogDismissListener implements OnNeutralListener {

    final ActionDialog dialog;
    final MsgListAdapter2 adapter;

    DialogDismissListener(MsgListAdapter2 adapter,ActionDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        dialog.dismiss();
    }
}
