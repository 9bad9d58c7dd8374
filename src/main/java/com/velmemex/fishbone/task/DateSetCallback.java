/*
 * Sets the task's plan end date to the date captured at construction, but only once the server
 * reply reports result 0, so a failed request leaves the old date in place. The reply handler then
 * gets the result code and msg.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

class DateSetCallback implements Handler.Callback {

	final Task manager;
	final Date date;
	final Handler replyHandler;

	DateSetCallback(Task manager, Date date, Handler replyHandler) {
		this.manager = manager;
		this.date = date;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			manager.setPlanEndDate(date);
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
