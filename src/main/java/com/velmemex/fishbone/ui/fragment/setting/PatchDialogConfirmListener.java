/*
 * Cancel callback of the update dialog; it only dismisses the dialog and starts nothing else.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class PatchDialogConfirmListener implements OnCancelListener {

    final SettingFragment settingFragment;

    final ConfirmDialog dialog;

    PatchDialogConfirmListener(SettingFragment settingFragment, ConfirmDialog dialog) {
        this.settingFragment = settingFragment;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismissDialog();
    }
}
