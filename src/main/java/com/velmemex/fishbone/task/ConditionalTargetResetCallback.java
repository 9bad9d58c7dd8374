/*
 * Applies a server reply to a status change unless flag is set: only when flag is false and the
 * result is 0 does it clear the pending count and set the task's status to target. The reply is
 * forwarded whatever the outcome.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class ConditionalTargetResetCallback implements Handler.Callback {

	final Task manager;
	final boolean flag;
	final TaskStatus target;
	final Handler replyHandler;

	ConditionalTargetResetCallback(Task manager, boolean flag, TaskStatus target, Handler replyHandler) {
		this.manager = manager;
		this.flag = flag;
		this.target = target;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (!flag && result.getIntValue("result") == 0) {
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
