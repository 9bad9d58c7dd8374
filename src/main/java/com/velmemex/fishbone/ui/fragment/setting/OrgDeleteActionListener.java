/*
 * Neutral action of the department delete confirmation: it closes the dialog, shows the submitting
 * loading box and asks AccountManager to delete the department orgId, and OrgDeleteHandler handles
 * the reply.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;

import app.account.AccountManager;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class OrgDeleteActionListener implements OnNeutralListener {

    final SettingOrgStructureManageFragment orgFragment;

    final ConfirmDialog dialog;

    final String orgId;

    OrgDeleteActionListener(SettingOrgStructureManageFragment orgFragment, ConfirmDialog dialog, String orgId) {
        this.orgFragment = orgFragment;
        this.dialog = dialog;
        this.orgId = orgId;
    }

    @Override
    public void onNeutral() {
        dialog.dismissDialog();
        orgFragment.showLoadingOperate(R.string.loading_submit);
        // OrgDeleteHandler is given this listener rather than the fragment and reaches the
        // fragment through orgFragment; the new Handler binds to the Looper of the calling thread.
        AccountManager.getInstance().deleteDepartment(orgId, new Handler(new OrgDeleteHandler(this)));
    }
}
