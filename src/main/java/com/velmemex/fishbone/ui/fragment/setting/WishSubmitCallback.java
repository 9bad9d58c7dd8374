/*
 * Handles the reply to publishing or editing a culture wish; on success it shows a toast, hides
 * the keyboard and closes the page.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 发布或修改的结果: 成功后关闭界面.
 */
class WishSubmitCallback implements Handler.Callback {

	final SettingCompCultureWishFragment fragment;

	WishSubmitCallback(SettingCompCultureWishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		// A null reply means no answer and shows a network dialog. A non-zero result passes the
		// server's msg, together with the submit-failed string, to the error toast.
		if (ret == null) {
			fragment.showDisconnectDialog(R.string.prompt_network_exception);
		} else if (ret.getIntValue("result") == 0) {
			ToastUtil.showShortToast(R.string.setting_culture_wish_submit_success);
			fragment.hideKey();
			fragment.popSelf();
		} else {
			CommonUtils.showErrorToast(ret.getString("msg"), R.string.setting_culture_wish_submit_failed);
		}
		return true;
	}
}
