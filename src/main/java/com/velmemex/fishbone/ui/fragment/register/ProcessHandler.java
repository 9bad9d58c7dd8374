/*
 * Handles the reply to the company registration request: result 0 ends the countdown, shows a long
 * success toast and pops the fragment; otherwise it toasts the server's msg, or the fallback text
 * when there is no reply.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 注册公司的结果: 成功后回到登录界面, 用手机号登录.
 */
class ProcessHandler implements Handler.Callback {

	final UserRegistCompInfoFragment fragment;

	ProcessHandler(UserRegistCompInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The loading dialog closes first, on success and failure alike.
		fragment.closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			fragment.stopCountDown();
			ToastUtil.showLongToast(R.string.register_company_success);
			fragment.popSelf();
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.register_failed);
		}
		return true;
	}
}
