/*
 * Finishes a department save: the loading box is closed first on either outcome, what 0 shows the
 * saved toast and pops the screen, and any other what reads obj as the error String.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class DeptSaveHandler implements Handler.Callback {

    final SettingDeptInfoFragment deptFragment;

    DeptSaveHandler(SettingDeptInfoFragment deptFragment) {
        this.deptFragment = deptFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        deptFragment.closeLoadingOperate();
        if (msg.what == 0) {
            //保存成功
            ToastUtil.showShortToast(R.string.setting_dept_info_save_success);
            deptFragment.popSelf();
        } else {
            //保存失败
            String errMsgStr = (String) msg.obj;
            // On failure the screen stays open, and the server text is passed along with the
            // save-failed string.
            CommonUtils.showErrorToast(errMsgStr, R.string.setting_dept_info_save_failed);
        }
        return true;
    }
}
