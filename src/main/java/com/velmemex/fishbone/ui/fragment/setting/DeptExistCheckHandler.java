/*
 * Reacts to the check for whether a department already exists before it is saved: obj is read as a
 * JSONObject, result 0 means the check ran, and then exist decides between warning the user and
 * calling createDept to go on with the save.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class DeptExistCheckHandler implements Handler.Callback {

    final SettingDeptInfoFragment deptFragment;

    DeptExistCheckHandler(SettingDeptInfoFragment deptFragment) {
        this.deptFragment = deptFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject resultJson = (JSONObject) msg.obj;
        if (resultJson.getIntValue("result") == 0) {
            boolean existFlag = resultJson.getBooleanValue("exist");
            if (existFlag) {
                // The loading box is closed on the exists path and on the failure path, but stays
                // open when createDept carries the save forward.
                deptFragment.closeLoadingOperate();
                //该部门已存在
                ToastUtil.showShortToastText("该部门已存在");
            } else {
                //保存
                deptFragment.createDept();
            }
        } else {
            deptFragment.closeLoadingOperate();
            // A non-zero result means the check itself failed, so the server's msg is shown with
            // the save-failed string.
            CommonUtils.showErrorToast(resultJson.getString("msg"), R.string.setting_dept_info_save_failed);
        }
        return true;
    }
}
