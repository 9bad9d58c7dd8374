/*
 * Handles the reply to a verification-code request on the main thread. The caller supplies how the
 * code was sent and the phone number or address that the success toast shows back to the user.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 找回密码的验证码请求结果: 成功后可输入验证码, 并开始60秒倒计时; 失败时按钮恢复可用.
 */
class PasswordRetrieveResponseHandler extends Handler {

	final ForgetPasswordFragment fragment;
	final int codeType;
	final String bindData;

	PasswordRetrieveResponseHandler(ForgetPasswordFragment fragment, int codeType, String bindData) {
		// Bound to the main looper, so the UI updates in handleMessage run on the UI thread
		// whatever thread builds this handler.
		super(Looper.getMainLooper());
		this.fragment = fragment;
		this.codeType = codeType;
		this.bindData = bindData;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			// codeType 1: 手机, 2: 邮箱
			ToastUtil.showShortToast(fragment.getString(codeType == 1 ? R.string.forget_code_sent_phone
					: R.string.forget_code_sent_email, bindData));
			// The code field opens only after a successful send, together with the countdown.
			fragment.codeInput.setEnabled(true);
			fragment.startCountdown();
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.forget_code_failed);
			// On failure the get-code button is enabled again so the user can retry at once.
			fragment.setSubmitEnabled(true);
		}
	}
}
