package com.velmemex.fishbone.ui.dialog;

import android.content.DialogInterface;

class ShowListenerBridge implements android.content.DialogInterface.OnShowListener {

    ShowListenerBridge(BillTypeInputDialog billtypeinputdialog) {
        dialog = billtypeinputdialog;
    }

    public void onShow(DialogInterface dialoginterface) {
        // The keyboard is requested on every show, before the outside listener runs.
        dialog.showKeyBoard();
        if (dialog.showListener != null) {
            dialog.showListener.onShow(dialoginterface);
            return;
        } else {
            return;
        }
    }

    final BillTypeInputDialog dialog;
}
