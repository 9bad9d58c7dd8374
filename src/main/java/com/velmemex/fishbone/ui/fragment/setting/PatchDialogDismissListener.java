/*
 * Neutral callback of the update dialog that only dismisses it, unlike PatchDialogActionListener,
 * which also opens a URL.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class PatchDialogDismissListener implements OnNeutralListener {

    final SettingFragment settingFragment;

    final ConfirmDialog dialog;

    PatchDialogDismissListener(SettingFragment settingFragment, ConfirmDialog dialog) {
        this.settingFragment = settingFragment;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        dialog.dismissDialog();
    }
}
