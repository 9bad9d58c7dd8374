/*
 * Marks the task as pinned once the server reply reports result 0 and leaves it unchanged
 * otherwise. The reply handler, when set, receives a new object carrying only the result code and
 * msg from the reply.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class FlagOnCallback implements Handler.Callback {

	final Task manager;
	final Handler replyHandler;

	FlagOnCallback(Task manager, Handler replyHandler) {
		this.manager = manager;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			manager.setPinned(true);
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
