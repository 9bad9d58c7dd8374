package com.velmemex.fishbone.ui.dialog;

import android.view.View;

/**
 * Closes the dialog when no cancel listener is set. The field is read at click time, so it can be
 * assigned after construction.
 */
class CancelClickListener implements android.view.View.OnClickListener {

    CancelClickListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onCancel();
            return;
        } else {
            dialog.dismissDialog();
            return;
        }
    }

    final ButtonDialog dialog;
}
