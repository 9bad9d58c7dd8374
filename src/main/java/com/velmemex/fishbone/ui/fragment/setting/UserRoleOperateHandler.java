/*
 * Handles the reply to saving the role flag. The loading state is closed first. When
 * reloadOnFailure is false, notifyRolesChanged is called before the result is read, whatever that
 * result is. Result 0 shows success and closes the page; any other reply shows the failure toast
 * and leaves the page open.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.util.ToastUtil;

/**
 * 
 * 角色标记保存结果处理
 */
class UserRoleOperateHandler implements Handler.Callback {

	final SettingUserRoleFragment fragment;

	final boolean reloadOnFailure;

	UserRoleOperateHandler(SettingUserRoleFragment fragment, boolean reloadOnFailure) {
		this.fragment = fragment;
		this.reloadOnFailure = reloadOnFailure;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		fragment.closeLoadingOperate();
		if (!reloadOnFailure) {
			fragment.notifyRolesChanged();
		}
		if (ret != null && ret.containsKey("result")
				&& ret.getIntValue("result") == 0) {
			ToastUtil.showShortToast(R.string.save_user_role_success);
			fragment.popSelf();
		} else {
			ToastUtil.showShortToast(R.string.save_user_role_failed);
		}
		return true;
	}
}
