/*
 * Receives the shortened invite link and passes it to the chosen share path; a failed or missing
 * reply shows an error toast and shares nothing.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 邀请链接缩短后分享: platform 0 微信, 1 QQ.
 */
class ShortUrlResponseHandler implements Handler.Callback {

	final UserRegistAddStaff fragment;
	final int platform;

	ShortUrlResponseHandler(UserRegistAddStaff fragment, int platform) {
		this.fragment = fragment;
		this.platform = platform;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			String url = ret.getString("url");
			// Only 0 selects WeChat; any other platform value falls through to QQ.
			if (platform == 0) {
				fragment.shareWeChatInvite(url);
			} else {
				fragment.shareQqInvite(url);
			}
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.get_invite_link_failed);
		}
		return true;
	}
}
