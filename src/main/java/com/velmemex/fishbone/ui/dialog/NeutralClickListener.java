package com.velmemex.fishbone.ui.dialog;

import android.view.View;

/**
 * Closes the dialog when no neutral listener is set. The field is read at click time, so it can be
 * assigned after construction.
 */
class NeutralClickListener implements android.view.View.OnClickListener {

    NeutralClickListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (dialog.neutralListener != null) {
            dialog.neutralListener.onNeutral();
            return;
        } else {
            dialog.dismissDialog();
            return;
        }
    }

    final ButtonDialog dialog;
}
