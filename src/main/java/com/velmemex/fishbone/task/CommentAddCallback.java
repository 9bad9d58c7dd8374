/*
 * Applies a server reply to adding a comment: on result 0 it makes sure manager.detail exists,
 * raises its total by one and appends the comment parsed from cmmt, then passes only the result
 * code and msg to the reply handler.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class CommentAddCallback implements Handler.Callback {
	
	final Task manager;
	final Handler replyHandler;

	CommentAddCallback(Task manager, Handler replyHandler) {
		this.manager = manager;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			JSONObject cmmt = result.getJSONObject("cmmt");
			
			if (manager.detail == null) {
				manager.detail = new TaskCommentList();
			}
			// The total is raised locally rather than read from the reply, so a total of 4 becomes
			// 5.
			manager.detail.setTotal(manager.detail.getTotal()+1);
			
			Comment comm = manager.parseComment(cmmt);
			manager.detail.addComment(comm);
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
