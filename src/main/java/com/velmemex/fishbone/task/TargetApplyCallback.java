/*
 * Sets the task's status to target after the server reply reports result 0, without touching the
 * pending count. The whole reply object is passed on to the reply handler, if one was given.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TargetApplyCallback implements Handler.Callback {

	final Task manager;
	final TaskStatus target;
	final Handler replyHandler;

	TargetApplyCallback(Task manager, TaskStatus target, Handler replyHandler) {
		this.manager = manager;
		this.target = target;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			manager.setStatus(target);
		}

		Message ret = Message.obtain();
		ret.obj = result;

		if (replyHandler != null) {
			replyHandler.sendMessage(ret);
		}

		return true;
	}

}
