/*
 * Handles the reply to posting a comment with attachments. On failure it shows a send-failed
 * message. On success it clears the input and, when the comment has detail, posts a comment-change
 * event, then empties, hides and collapses the attachment view and hides the picture layout.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import app.util.ToastUtil;

class CommentPostWithAttachHandler implements Handler.Callback {
	final Task comment;
	final TaskCmmtListFragment fragment;
	public CommentPostWithAttachHandler(TaskCmmtListFragment fragment, Task c) {
		this.fragment = fragment;
		this.comment = c;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		if ((json==null)||(json.isEmpty())||(json.getIntValue("result")!= 0)) {
			ToastUtil.showResDialog(R.string.tk_comment_send_failed);
		} else {
			fragment.task_review_edit.setText("");
			if (comment.getDetail() != null) {
				EventBus.getDefault().post(new TaskCommentChangeEvent(fragment.mTaskUuid));
				// Giving the adapter a new empty list drops the sent attachments before the panel
				// is hidden, so the next comment starts with none.
				fragment.mCommentAdjunctView.getAdapter().setAdjuncts(new ArrayList());
				fragment.mCommentAdjunctView.hidePanel();
				fragment.mCommentAdjunctView.collapse();
				fragment.task_review_pic_layout.setVisibility(View.GONE);
			}
		}
		// Placed after the branch so the multi-file uploader is released whether the post
		// succeeded or failed.
		if (fragment.mMultiFileUpload != null)
			fragment.mMultiFileUpload.release();
		return true;
	}
}
