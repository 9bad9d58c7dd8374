/*
 * Submits the password reset. onClick checks the typed code, the new password and its
 * confirmation, then sends the account, code and password. The request's Handler is built on the
 * main looper with this object as its callback, so handleMessage gets the reply on the UI thread.
 * On success the code countdown ends and the screen closes; on failure the form stays open for
 * another try.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 找回密码: 提交收到的验证码和新密码 (ACT_PWD_RESET_REQ); 重置成功后回到登录.
 */
class ForgetPwdSendCodeClickListener implements View.OnClickListener, Handler.Callback {

	final ForgetPasswordFragment fragment;

	ForgetPwdSendCodeClickListener(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String code = fragment.codeInput.getText().toString();
		String password = fragment.newPasswordInput.getText().toString();
		// Checks stop at the first failure, in this order: empty code, empty password, then a
		// confirmation mismatch. Values are not trimmed, so spaces count.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showShortToast(R.string.login_verify_cannot_empty);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showShortToast(R.string.input_new_psw);
			return;
		}
		if (!password.equals(fragment.confirmPasswordInput.getText().toString())) {
			ToastUtil.showShortToast(R.string.new_confirm_not_consistent);
			return;
		}
		// The keyboard is hidden and the loading dialog shown before sending; handleMessage closes
		// that dialog on every reply.
		fragment.hideKey();
		fragment.showLoadingOperate(R.string.msg_reset_pwd);
		JSONObject obj = new JSONObject();
		obj.put("account", fragment.accountInput.getText().toString());
		obj.put("code", code);
		obj.put("password", password);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_PWD_RESET_REQ, obj,
				new Handler(Looper.getMainLooper(), this));
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			// Ends the resend countdown before the fragment is popped.
			fragment.stopCountdown();
			ToastUtil.showShortToast(R.string.forget_reset_success);
			fragment.popSelf();
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.forget_reset_failed);
		}
		return true;
	}
}
