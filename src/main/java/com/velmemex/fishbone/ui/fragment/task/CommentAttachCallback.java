/*
 * Bridges a file selection to sending a comment. When files are picked, every value of the
 * returned map is copied into a list and handed to the fragment to send as one comment with
 * attachments.
 */
package com.velmemex.fishbone.ui.fragment.task;

import java.util.ArrayList;
import java.util.Map;

import com.velmemex.fishbone.file.FileSelectCallback;

class CommentAttachCallback implements FileSelectCallback {
	final TaskCmmtListFragment fragment;
	public CommentAttachCallback(TaskCmmtListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onError(String callbackTime) {
	
	}
	@Override
	public void onSuccess(Map attach) {
		fragment.sendOneCommentWithAttach(new ArrayList(attach.values()));
	}
	@Override
	public void onCancel() {
	
	}
}
