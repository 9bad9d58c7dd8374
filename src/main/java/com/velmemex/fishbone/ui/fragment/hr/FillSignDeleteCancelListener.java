/*
 * Closes the delete confirmation dialog opened by FillSignItemLongClickListener when the user
 * cancels, so the record stays in the list.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class FillSignDeleteCancelListener implements OnCancelListener {

    FillSignDeleteCancelListener(FillSignItemLongClickListener outer, ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.closeDialog();
    }

    final FillSignItemLongClickListener outer;
    final ConfirmDialog dialog;
}
