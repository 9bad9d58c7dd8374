/*
 * Handles the server reply to a comment request. On success it renders that comment into the
 * review web view by calling the page's appendTaskComment script with JSON built from the comment
 * and its position.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.task.CommentJsonBuilder;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

class CommentAppendHandler implements Handler.Callback {
	final PullToRefreshBase base;
	final Task comment;
	final int position;
	final TaskCmmtListFragment fragment;
	public CommentAppendHandler(TaskCmmtListFragment fragment, PullToRefreshBase base, Task comment, int position) {
		this.fragment = fragment;
		this.base = base;
		this.comment = comment;
		this.position = position;
	}
	@Override
	public boolean handleMessage(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		// The pull-to-refresh spinner is stopped before the result check, so it also ends on a
		// failed reply.
		if (base != null)
			base.onRefreshComplete();
		// A missing or empty reply, or any result code other than 0, returns here and leaves the
		// web view untouched.
		if ((json == null) || (json.isEmpty()) || (json.getIntValue("result") != 0))
			return true;
		
		JSONObject result = new CommentJsonBuilder().build(comment, position);
		fragment.task_review_webview.invokeJs("appendTaskComment", result);
		return true;
	}
}
