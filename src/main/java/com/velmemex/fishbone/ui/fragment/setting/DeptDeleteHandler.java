/*
 * Finishes a department delete on the thread of its Handler: the loading box is closed first on
 * either outcome, what 0 shows the delete success toast and pops the screen, and any other what
 * treats obj as the error String.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class DeptDeleteHandler implements Handler.Callback {

    final SettingDeptInfoFragment deptFragment;

    DeptDeleteHandler(SettingDeptInfoFragment deptFragment) {
        this.deptFragment = deptFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        deptFragment.closeLoadingOperate();
        if (msg.what == 0) {
            ToastUtil.showShortToast(R.string.setting_dept_info_delete_success);
            deptFragment.popSelf();
        } else {
            String errMsgStr = (String) msg.obj;
            // The server's error text and the delete-failed string both go to showErrorToast, and
            // the screen stays open.
            CommonUtils.showErrorToast(errMsgStr, R.string.setting_dept_info_delete_failed);
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
