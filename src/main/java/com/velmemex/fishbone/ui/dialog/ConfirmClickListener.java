/*
 * Forwards a click to ButtonDialog's confirmListener, which is read at click time; when it is null
 * the click is ignored.
 */
package com.velmemex.fishbone.ui.dialog;

import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener {

    ConfirmClickListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (dialog.confirmListener != null) {
            dialog.confirmListener.onConfirm();
            return;
        } else {
            return;
        }
    }

    final ButtonDialog dialog;
}
