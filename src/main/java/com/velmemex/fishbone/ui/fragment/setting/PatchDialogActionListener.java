/*
 * Neutral action of the update dialog: it dismisses the dialog, then passes text, given at
 * construction, to CommonUtils.openUrl with the activity as the context.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import app.common.CommonUtils;

class PatchDialogActionListener implements OnNeutralListener {

    final SettingFragment settingFragment;

    final ConfirmDialog dialog;

    final String text;

    PatchDialogActionListener(SettingFragment settingFragment, ConfirmDialog dialog, String text) {
        this.settingFragment = settingFragment;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onNeutral() {
        dialog.dismissDialog();
        //下载APP
        CommonUtils.openUrl(settingFragment.baseActivity, text);
    }
}
