/*
 * Handles the reply to requestPerson. On success it saves the user row, copies its fields into the
 * cached person for the uuid, and tells the waiting handler with what 0.
 */
package com.velmemex.fishbone.contact;

import app.database.DatabaseManager;
import app.protocol.Gender;
import app.util.OrgOperation;
import app.util.TypeUtil;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class PersonFetchCallback implements Handler.Callback {
	
	final String uuid;
	final ContactManager contactManager;
	final Handler handler;

	PersonFetchCallback(final ContactManager contactManager,final String uuid,final Handler handler) {
		this.contactManager = contactManager;
		this.uuid = uuid;
		this.handler = handler;
	}

	@Override
	public boolean handleMessage(Message msg) {
			final JSONObject data = (JSONObject) msg.obj;
			if (data != null) {
				int result = data.getIntValue("result");
				if (result == 0) {
					JSONObject user = data.getJSONObject("user");
					//存数据库
					DatabaseManager.getInstance().getOrgDb().save(OrgOperation.OrgOperaPerson, user);
					
					// On the fetchPerson path the uuid is still in pendingUuids, so when
					// getOrCreatePerson finds a still-active placeholder, its refetch returns at
					// once.
					Person person = this.contactManager.getOrCreatePerson(uuid);
					// Cleared first so that the entry counts as filled and appears in
					// getActivePersons.
					person.setActive(false);
					
					if(person instanceof Contact){
						((Contact)person).setStatusActive(user.getIntValue("status") == 0);
					}
					
					person.setName(user.getString("name"));
					person.setSimpleId(user.getString("id"));
					
					
					person.setIconUrl(user.getString("ico"));
					person.setGender(TypeUtil.stringToInt(user.getString("user_sex")) ==  1 ? Gender.FEMALE : Gender.MALE);
					// Stores the object back under its uuid, overwriting any entry already there.
					contactManager.forceAddPerson(person);
					
					Message okMsg = Message.obtain();
					okMsg.what = 0;
					// handler gets what 0 on success. A null reply or a non-zero result
					// sends what 1.
					if(handler != null){
						handler.sendMessage(okMsg);
					}
					
				} else if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			} else if (handler != null) {
				handler.sendEmptyMessage(1);
			}
			return true;
	}
}
