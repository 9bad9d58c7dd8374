/*
 * Handles the reply that lists all roles. On result 0 the roles array goes to setRoles and the
 * loading image is left as it is. A null or failed reply closes the loading image and marks the
 * load as failed.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 
 * 角色列表加载结果处理
 */
class UserRoleInfoHandler implements Handler.Callback {

	final SettingUserRoleFragment fragment;

	UserRoleInfoHandler(SettingUserRoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.containsKey("result")
				&& ret.getIntValue("result") == 0) {
			fragment.setRoles(ret.getJSONArray("roles"));
		} else {
			fragment.closeLoadingOnImageView(R.id.user_role_loading_image);
			fragment.setLoadFailed(true);
		}
		return true;
	}
}
