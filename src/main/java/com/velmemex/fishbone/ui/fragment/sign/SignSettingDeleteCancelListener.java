/*
 * Cancel action for the delete-location confirm dialog built by SignSettingItemLongClickListener;
 * it only closes that dialog, so the location list stays as it was.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class SignSettingDeleteCancelListener implements OnCancelListener {

    final SignSettingItemLongClickListener longClickListener;
    final ConfirmDialog dialog;

    SignSettingDeleteCancelListener(
            SignSettingItemLongClickListener longClickListener,
            ConfirmDialog dialog
    ) {
        this.longClickListener = longClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.close();
    }
}
