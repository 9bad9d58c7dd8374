/*
 * Handles the reply with the user's own roles. On result 0 they go to setUserRoles and
 * requestRoleFlag is called next, so the flag request only follows a good role list. Otherwise the
 * loading image closes and the load is marked as failed.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 
 * 用户角色加载结果处理
 */
class UserRoleListHandler implements Handler.Callback {

	final SettingUserRoleFragment fragment;

	UserRoleListHandler(SettingUserRoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.containsKey("result")
				&& ret.getIntValue("result") == 0) {
			fragment.setUserRoles(ret.getJSONArray("user_roles"));
			fragment.requestRoleFlag();
		} else {
			fragment.closeLoadingOnImageView(R.id.user_role_loading_image);
			fragment.setLoadFailed(true);
		}
		return true;
	}
}
