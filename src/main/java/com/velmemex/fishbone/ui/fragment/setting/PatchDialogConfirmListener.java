package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.DismissableDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

/**
 * Cancel action of the update dialog; it only dismisses the dialog and opens nothing.
 */
class PatchDialogConfirmListener implements OnCancelListener {

    final SettingFragment settingFragment;

    final DismissableDialog dialog;

    PatchDialogConfirmListener(SettingFragment settingFragment, DismissableDialog dialog) {
        this.settingFragment = settingFragment;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismissDialog();
    }
}
