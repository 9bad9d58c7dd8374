/*
 * Decides from a server check in msg.obj whether role changes may be saved. A null reply or a
 * result other than 0 closes the loading state and reports failure. When user_flag is false,
 * saveRoles runs at once. When it is true, every role the server returns must still be checked
 * locally; otherwise the checks are reset and the save is refused.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.UserRoleItem;

import app.util.ToastUtil;

/**
 * 
 * 保存前的角色检查结果处理
 */
class UserRoleCheckHandler implements Handler.Callback {

	final SettingUserRoleFragment fragment;

	UserRoleCheckHandler(SettingUserRoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.containsKey("result")
				&& ret.getIntValue("result") == 0) {
			if (ret.getBooleanValue("user_flag")) {
				// 返回的角色在本地都须保持选中
				boolean checked = true;
				JSONArray roleArray = ret.getJSONArray("user_roles");
				for (int i = 0; i < roleArray.size(); i++) {
					JSONObject role = roleArray.getJSONObject(i);
					String roleUuid = role.getString("uuid");
					// The last adapter item is left out of the comparison; UserRoleFlagHandler
					// uses that item for the file manager mark. For returned roles A and B where
					// local B is unchecked, checked ends up false.
					int count = fragment.roleAdapter.getCount() - 1;
					for (int j = 0; j < count; j++) {
						UserRoleItem localRole = fragment.roleAdapter.getRole(j);
						if (localRole.getUuid().equals(roleUuid)) {
							if (!localRole.isChecked()) {
								checked = false;
								break;
							}
						}
					}
				}

				if (!checked) {
					// 提示用户无法保存
					fragment.resetRoleChecks();
					fragment.closeLoadingOperate();
					ToastUtil.showShortToast(R.string.user_role_cant_add_role);
				} else {
					// 保存角色
					fragment.saveRoles();
				}
			} else {
				// 保存角色
				fragment.saveRoles();
			}
		} else {
			fragment.closeLoadingOperate();
			ToastUtil.showShortToast(R.string.save_user_role_failed);
		}
		return true;
	}
}
