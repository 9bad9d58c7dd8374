/*
 * Handles the reply to posting a text comment. On failure (no reply, an empty reply or a non-zero
 * result) it closes the loading indicator and shows a send-failed message. On success it clears
 * the input box and, when the comment has detail, posts a comment-change event for this task and
 * hides the attach button and list.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;

import de.greenrobot.event.EventBus;

import app.util.ToastUtil;

class CommentPostHandler implements Handler.Callback {
	final Task comment;
	final TaskCmmtListFragment fragment;
	public CommentPostHandler(TaskCmmtListFragment fragment, Task c) {
		this.fragment = fragment;
		this.comment = c;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		if ((json==null)||(json.isEmpty())||(json.getIntValue("result")!= 0)) {
			fragment.closeLoadingOperate();
			ToastUtil.showResDialog(R.string.tk_comment_send_failed);
		} else {
			fragment.task_review_edit.setText("");
			if (comment.getDetail() != null) {
				EventBus.getDefault().post(new TaskCommentChangeEvent(fragment.mTaskUuid));
				fragment.hidenAttachButtonAndList();
			}
			// The loading indicator is closed on the success path too, after the input and
			// attachment state are reset.
			fragment.closeLoadingOperate();
		}
		return true;
	}
}
