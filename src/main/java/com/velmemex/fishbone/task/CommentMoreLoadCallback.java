/*
 * Merges a further page of comments from a server reply into the task's comment list. On result 0
 * the stored total is overwritten with the reply's total, and each entry of cmmts is parsed and
 * appended after the comments already held, so pages pile up. The whole reply object is forwarded
 * to the reply handler.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CommentMoreLoadCallback implements Handler.Callback {

	final Task manager;
	final Handler replyHandler;

	CommentMoreLoadCallback(Task manager, Handler replyHandler) {
		this.manager = manager;
		this.replyHandler = replyHandler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject result = (JSONObject) msg.obj;

		if (result.getIntValue("result") == 0) {
			if (manager.detail == null) {
				manager.detail = new TaskCommentList();
			}
			
			int total = result.getIntValue("total");
			manager.detail.setTotal(total);
			
			JSONArray cmmts = result.getJSONArray("cmmts");
			for (int index = 0; index < cmmts.size(); ++index) {
				JSONObject cmmt = cmmts.getJSONObject(index);
				Comment comm = manager.parseComment(cmmt);
				manager.detail.addComment(comm);
			}
		}

		Message ret = Message.obtain();
		ret.obj = result;

		if (replyHandler != null) {
			replyHandler.sendMessage(ret);
		}

		return true;
	}

}
