/*
 * Handles the role flag reply and closes the role loading image first in every case. On result 0,
 * the role content and action buttons are shown and the failed state is cleared. When
 * doc_is_file_manager is 1, it also checks the adapter's last item and sets hasFileManagerRole.
 * Any other reply marks the load as failed.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 
 * 角色标记加载结果处理
 */
class UserRoleFlagHandler implements Handler.Callback {

	final SettingUserRoleFragment fragment;

	UserRoleFlagHandler(SettingUserRoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		// 取消加载提示
		fragment.closeLoadingOnImageView(R.id.user_role_loading_image);
		if (ret != null && ret.containsKey("result") && ret.getIntValue("result") == 0) {
			fragment.roleContentView.setVisibility(View.VISIBLE);
			fragment.setLoadFailed(false);
			fragment.showActionButtons(true);
			if (ret.getIntValue("doc_is_file_manager") == 1) {
				// 文件管理员：选中列表最后一项
				fragment.roleAdapter.setChecked(fragment.roleAdapter.getCount() - 1, true);
				fragment.hasFileManagerRole = true;
			}
		} else {
			// 显示加载失败
			fragment.setLoadFailed(true);
		}
		return true;
	}
}
