/*
 * On dismissal, hides the soft keyboard first, then forwards the event to the dialog's
 * dismissListener if one is set; the keyboard closes even without a listener.
 */
package com.velmemex.fishbone.ui.dialog;

import android.content.DialogInterface;

class DismissListenerBridge implements android.content.DialogInterface.OnDismissListener {

    DismissListenerBridge(BillTypeInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        dialog.closeKeyboard();
        if (dialog.dismissListener != null) {
            dialog.dismissListener.onDismiss(dialogInterface);
            return;
        } else {
            return;
        }
    }

    final BillTypeInputDialog dialog;
}
