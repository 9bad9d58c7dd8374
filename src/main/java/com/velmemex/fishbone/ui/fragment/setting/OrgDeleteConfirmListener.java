/*
 * Cancel side of the department delete confirmation: it only dismisses the dialog, so no delete
 * request is sent.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class OrgDeleteConfirmListener implements OnCancelListener {

    final SettingOrgStructureManageFragment orgFragment;

    final ConfirmDialog dialog;

    OrgDeleteConfirmListener(SettingOrgStructureManageFragment orgFragment, ConfirmDialog dialog) {
        this.orgFragment = orgFragment;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismissDialog();
    }
}
