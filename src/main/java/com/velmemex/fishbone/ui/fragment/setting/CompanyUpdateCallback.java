/*
 * Handler callback for the company update reply. Every reply first closes the loading indicator.
 * Result 0 then shows a success toast, requests an organization sync from OrganizationManager and
 * pops the edit screen. Any other reply, including null, shows the server msg or the
 * setting_edit_save_failed text and keeps the screen open.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.organization.OrganizationManager;

/**
 * 公司名称修改的结果: 成功后重新同步组织并关闭界面.
 */
class CompanyUpdateCallback implements Handler.Callback {

	final SettingCenterEditFragment fragment;
	final String companyName;

	CompanyUpdateCallback(SettingCenterEditFragment fragment, String companyName) {
		this.fragment = fragment;
		this.companyName = companyName;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			ToastUtil.showShortToast(R.string.setting_edit_save_success);
			OrganizationManager.getInstance().requestOrgSync();
			fragment.popSelf();
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.setting_edit_save_failed);
		}
		return true;
	}
}
