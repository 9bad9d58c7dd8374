/*
 * Handler on a given looper for the reply to the code check. Result 0 goes straight on to
 * submitRegister without closing the loading indicator. On failure it closes the indicator and
 * toasts the server's msg, or the default code-check failure text.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.CommonUtils;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 验证码校验的结果: 通过后提交注册.
 */
class CardType extends Handler {

	final UserRegistCompInfoFragment fragment;

	CardType(UserRegistCompInfoFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			fragment.submitRegister();
		} else {
			fragment.closeLoadingOperate();
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.register_code_check_failed);
		}
	}
}
