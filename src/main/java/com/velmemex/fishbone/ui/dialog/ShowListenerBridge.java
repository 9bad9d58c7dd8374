/*
 * When the dialog appears, focuses the amount field and opens the soft keyboard, then forwards the
 * event to showListener if one is assigned.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.DialogInterface;

class ShowListenerBridge implements android.content.DialogInterface.OnShowListener {

    ShowListenerBridge(BillTypeInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialogInterface) {
        dialog.showKeyBoard();
        if (dialog.showListener != null) {
            dialog.showListener.onShow(dialogInterface);
            return;
        } else {
            return;
        }
    }

    final BillTypeInputDialog dialog;
}
