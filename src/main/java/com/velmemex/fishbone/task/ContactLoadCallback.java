/*
 * Applies a server reply to assigning the task's manager: on result 0 the stored contactKey is
 * resolved to a Person through the shared ContactManager and set on the task with setManager. Only
 * the result code and msg are copied into a new object for the reply handler, and sending is
 * skipped when there is no handler.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;

class ContactLoadCallback implements Handler.Callback {

	final Task manager;
	final String contactKey;
	final Handler replyHandler;

	ContactLoadCallback(Task manager, String contactKey, Handler replyHandler) {
		this.manager = manager;
		this.contactKey = contactKey;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			Person contact = ContactManager.getInstance().getOrCreatePerson(contactKey);
			manager.setManager(contact);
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
