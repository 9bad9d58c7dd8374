/*
 * Handles the server reply to the app entity list request sent by ContactManager.fetchAppEntities:
 * on a zero result it stores the returned list in the org database, then tells the caller's
 * handler with what 0.
 */
package com.velmemex.fishbone.contact;

import app.database.DatabaseManager;
import app.util.Logger;
import app.util.OrgOperation;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AppEntityCallback implements Handler.Callback {

	final ContactManager contactManager;
	final Handler handler;

	AppEntityCallback(final ContactManager contactManager,final Handler handler) {
		this.contactManager = contactManager;
		this.handler = handler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		final JSONObject data = (JSONObject) msg.obj;

		if (data != null) {
			int result = data.getIntValue("result");

			// A non-zero result or a null reply stores nothing and sends nothing, so a caller
			// waiting on handler only ever hears about success.
			if (result == 0) {
				Logger.getInstance().debug("fetchAppEntityInfo: "+ data.toJSONString());

				final JSONArray list = data.getJSONArray("list");
				if (list != null && !list.isEmpty()) {
				  //存数据库
					DatabaseManager.getInstance().getOrgDb().saveAll(OrgOperation.OrgOperaApp, list);
				}
				
				final Message okMsg = Message.obtain();
				okMsg.what = 0;
				if(handler != null){
					handler.sendMessage(okMsg);
				}
			}
		}
		return true;
	}
}
