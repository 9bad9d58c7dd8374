/*
 * Handles a person's password reset reply. Unlike the handlers that test what, it reads result
 * from the JSONObject in obj: 0 shows the success toast and pops the screen, and any other value
 * shows the server's msg.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class RelResetPwdHandler implements Handler.Callback {

    final SettingPersonRelResetPwdFragment relResetFragment;

    RelResetPwdHandler(SettingPersonRelResetPwdFragment relResetFragment) {
        this.relResetFragment = relResetFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        relResetFragment.closeLoadingOperate();
        JSONObject  jsonObject = (JSONObject) msg.obj;
        // getIntValue returns 0 for a missing result, so an empty JSON object is treated as
        // success.
        int resultCode = jsonObject.getIntValue("result");
        if (resultCode == 0) {
            //重置密码成功
            ToastUtil.showShortToast(R.string.setting_rel_reset_pwd_success);
            relResetFragment.popSelf();
        } else {
            //重置密码失败
            String errMsg = jsonObject.getString("msg");
            CommonUtils.showErrorToast(errMsg, R.string.setting_rel_reset_pwd_failed);
        }
        return true;
    }
}
