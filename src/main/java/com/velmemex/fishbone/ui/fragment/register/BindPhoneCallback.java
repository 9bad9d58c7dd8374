/*
 * Handles the reply to requesting a verification code on the company info screen. After closing
 * the loading indicator, result 0 starts the resend countdown and toasts success. A null reply or
 * any other result toasts the server's msg, or the default failure text.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 验证码已发到手机: 开始倒计时.
 */
class BindPhoneCallback implements Handler.Callback {

	final UserRegistCompInfoFragment fragment;

	BindPhoneCallback(UserRegistCompInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			fragment.startCountDown();
			ToastUtil.showShortToast(R.string.send_bind_code_success);
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.send_bind_code_failed);
		}
		return true;
	}
}
