/*
 * Handles the department delete reply: the loading box is closed first, what 0 shows the delete
 * success toast, and any other value shows obj as the error String.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class OrgDeleteHandler implements Handler.Callback {

    final OrgDeleteActionListener deleteTask;

    OrgDeleteHandler(OrgDeleteActionListener deleteTask) {
        this.deleteTask = deleteTask;
    }

    @Override
    public boolean handleMessage(Message msg) {
        deleteTask.orgFragment.closeLoadingOperate();
        // Neither branch pops or refreshes the fragment; only a toast tells the user the outcome.
        if (msg.what == 0) {
            //删除成功
            ToastUtil.showShortToast(R.string.setting_org_structure_manage_delete_success);
        } else {
            //删除失败
            String errMsg = (String) msg.obj;
            CommonUtils.showErrorToast(errMsg, R.string.setting_org_structure_manage_delete_failed);
        }
        return true;
    }
}
