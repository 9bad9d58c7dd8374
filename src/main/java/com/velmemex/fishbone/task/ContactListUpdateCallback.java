/*
 * Rebuilds the task's partner list after the server accepts a new set of contact keys. On result 0
 * it empties detail's partners and adds, in list order, the Person that the shared ContactManager
 * returns for each key. The reply handler receives only the result code and msg.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;

import java.util.List;

class ContactListUpdateCallback implements Handler.Callback {

	final Task manager;
	final List contactKeys;
	final Handler replyHandler;

	ContactListUpdateCallback(Task manager, List contactKeys, Handler replyHandler) {
		this.manager = manager;
		this.contactKeys = contactKeys;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			manager.detail.clearPartners();
			
			for (int index = 0; index < contactKeys.size(); ++index) {
				// Elements of the raw list are cast to String, so an element of any other type
				// throws ClassCastException.
				Person contact = ContactManager.getInstance().getOrCreatePerson((String) contactKeys.get(index));
				manager.detail.addPartner(contact);
			}
		}

		Message ret = Message.obtain();
		JSONObject retVal = new JSONObject();
		retVal.put("result", result.getIntValue("result"));
		retVal.put("msg", result.getString("msg"));
		ret.obj = retVal;

		if (replyHandler != null) {
			replyHandler.sendMessage(ret);
		}

		return true;
	}

}
