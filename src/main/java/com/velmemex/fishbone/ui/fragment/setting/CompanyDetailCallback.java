/*
 * Handler callback for the company-detail reply: a reply with result 0 and a comp object is handed
 * to submitCompanyUpdate, and anything else closes the loading indicator and shows an error toast.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 公司详情取回后, 带着全部原有字段提交修改.
 */
class CompanyDetailCallback implements Handler.Callback {

	final SettingCenterEditFragment fragment;

	CompanyDetailCallback(SettingCenterEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0 && ret.getJSONObject("comp") != null) {
			fragment.submitCompanyUpdate(ret.getJSONObject("comp"));
		} else {
			fragment.closeLoadingOperate();
			// A null reply has no server message, so null is passed together with the fallback
			// setting_edit_save_failed text.
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.setting_edit_save_failed);
		}
		return true;
	}
}
