package com.velmemex.fishbone.organization;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;

import de.greenrobot.event.EventBus;

/**
 * Reply to the company list: stores the companies, then pulls the organisation and the app
 * entities of the company (the company id is set by the request).
 */
class CompanyListCallback implements Handler.Callback {

	final OrganizationManager manager;

	CompanyListCallback(final OrganizationManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		final JSONObject data = (JSONObject) msg.obj;
		if (data == null || data.getIntValue("result") != 0) {
			Logger.getInstance().error("get company list error " + (data == null ? "" : data.getString("msg")));
			return true;
		}
		JSONArray list = data.getJSONArray("list");
		if (list != null && !list.isEmpty()) {
			manager.saveCompanies(list);
			EventBus.getDefault().post(new OrgUpdateEvent(OrgChangeType.COMPANY_INFO_UPDATE, null));
		}
		ContactManager.getInstance().requestOrgSync();
		ContactManager.getInstance().fetchAppEntities();
		return true;
	}
}
