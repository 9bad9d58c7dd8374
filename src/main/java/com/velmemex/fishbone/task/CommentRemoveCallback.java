package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * Applies a server reply to a change of the task's parent: on success the task takes the new
 * parent id, key.
 */
class CommentRemoveCallback implements Handler.Callback {

	final Task manager;
	final String key;
	final Handler replyHandler;

	CommentRemoveCallback(Task manager, String key, Handler replyHandler) {
		this.manager = manager;
		this.key = key;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			// The local copy changes only after the server confirms; on failure it is left
			// untouched.
			manager.setParentId(key);
		}

		// Only result and msg are passed back to the caller.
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
