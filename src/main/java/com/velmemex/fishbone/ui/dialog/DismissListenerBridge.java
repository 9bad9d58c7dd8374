package com.velmemex.fishbone.ui.dialog;

import android.content.DialogInterface;

class DismissListenerBridge implements android.content.DialogInterface.OnDismissListener {

    DismissListenerBridge(BillTypeInputDialog billtypeinputdialog) {
        dialog = billtypeinputdialog;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        // The keyboard is hidden before the outside listener runs, whether or not one is set.
        dialog.closeKeyboard();
        if (dialog.dismissListener != null) {
            dialog.dismissListener.onDismiss(dialoginterface);
            return;
        } else {
            return;
        }
    }

    final BillTypeInputDialog dialog;
}
