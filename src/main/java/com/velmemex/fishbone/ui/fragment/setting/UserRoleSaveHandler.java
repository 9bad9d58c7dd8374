/*
 * Handles the reply to saving roles. On result 0, if needSaveFlag is true, saveFlag(false) runs
 * next and the loading state stays open for it. Otherwise the loading state closes, success is
 * shown, notifyRolesChanged is called and the page closes. A failed reply closes the loading state
 * and shows a toast.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.util.ToastUtil;

/**
 * 
 * 角色保存结果处理
 */
class UserRoleSaveHandler implements Handler.Callback {

	final SettingUserRoleFragment fragment;

	UserRoleSaveHandler(SettingUserRoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.containsKey("result")
				&& ret.getIntValue("result") == 0) {
			if (fragment.needSaveFlag()) {
				fragment.saveFlag(false);
			} else {
				fragment.closeLoadingOperate();
				ToastUtil.showShortToast(R.string.save_user_role_success);
				fragment.notifyRolesChanged();
				fragment.popSelf();
			}
		} else {
			fragment.closeLoadingOperate();
			ToastUtil.showShortToast(R.string.save_user_role_failed);
		}
		return true;
	}
}
