/*
 * Replaces the task's loaded comments with one page from a server reply. On result 0 it sets the
 * total from the reply, empties the list and appends each parsed entry of cmmts, then forwards the
 * whole reply to the reply handler.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CommentPageLoadCallback implements Handler.Callback {

	final Task manager;
	final Handler replyHandler;

	CommentPageLoadCallback(Task manager, Handler replyHandler) {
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
			
			manager.detail.clearComments();		// drop loaded comments before refilling
			
			JSONArray cmmts = result.getJSONArray("cmmts");
			// A reply without cmmts leaves the list empty, while the total still takes the server
			// value.
			if (cmmts != null) {
				for (int index = 0; index < cmmts.size(); ++index) {
					JSONObject cmmt = cmmts.getJSONObject(index);
					Comment comm = manager.parseComment(cmmt);
					manager.detail.addComment(comm);
				}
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
