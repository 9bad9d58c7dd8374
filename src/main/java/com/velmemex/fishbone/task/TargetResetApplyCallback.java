/*
 * Applies an accepted status change: on result 0 the pending count is set to 0 and the status to
 * target, and on any other result the task is untouched. The reply object is forwarded unchanged
 * to the reply handler when one exists.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TargetResetApplyCallback implements Handler.Callback {

	final Task manager;
	final TaskStatus target;
	final Handler replyHandler;

	TargetResetApplyCallback(Task manager, TaskStatus target, Handler replyHandler) {
		this.manager = manager;
		this.target = target;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			manager.setPendingCount(0);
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
