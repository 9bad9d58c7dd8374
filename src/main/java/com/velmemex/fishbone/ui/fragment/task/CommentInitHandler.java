/*
 * Handles the first load of a task's comments. A reply with result 0 enables the edit area, fills
 * the comment list and sets mInitLoaded, which LoadMoreListener checks; any other reply shows the
 * disconnect dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

class CommentInitHandler implements Handler.Callback {
	final TaskCmmtListFragment fragment;
	public CommentInitHandler(TaskCmmtListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject commentResult = (JSONObject) msg.obj;
		if ((commentResult != null)
				&& (!commentResult.isEmpty())
				&& (commentResult.getIntValue("result") == 0)) {
			fragment.setTaskInfoEditLayoutView(true);
			fragment.setCommentsList();
			fragment.mInitLoaded = true;
		} else {
			fragment.showDisconnectDialog();
		}
		// Runs on both branches, so the list spinner never stays on after the first load.
		fragment.closeLoadingOnImageView(R.id.lv_loading);
		return true;
	}
}
