/*
 * Handles the reply to a bind code request, which arrives as a fastjson object in msg.obj. The
 * loading indicator is closed first in every case. A null object means no reply and shows the
 * network error toast, result 0 counts as success, and any other result shows the server's msg
 * text under the failure title.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

/**
 * 
 * 发送验证码结果处理
 */
class BindCheckResultHandler implements Handler.Callback {

	final SettingBindCheckFragment fragment;

	/**
	 * Account the code was sent to, shown after the receiver label in the success message.
	 */
	final String email;

	BindCheckResultHandler(SettingBindCheckFragment fragment, String email) {
		this.fragment = fragment;
		this.email = email;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOperate();
		JSONObject result = (JSONObject) msg.obj;
		if (result != null) {
			String ret = result.getString("msg");
			// Only success restarts the countdown. The receiver text in the server message is
			// followed by the number before it is shown.
			if (result.getIntValue("result") == 0) {
				// 重新计时
				fragment.startCountdown();
				CommonUtils.showPromptMessage(
						ret.replace(fragment.getText(R.string.bind_code_receiver), fragment.getText(R.string.bind_code_receiver) + email),
						R.string.send_bind_code_success);
			} else {
				CommonUtils.showPromptMessage(ret, R.string.send_bind_code_failed);
			}
		} else {
			ToastUtil.showLongToast(R.string.prompt_network_exception);
		}
		return true;
	}
}
