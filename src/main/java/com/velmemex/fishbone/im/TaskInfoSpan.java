package com.velmemex.fishbone.im;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.task.TaskInfoFragment;

import app.util.Logger;

/**
 * 任务文字超链接查看任务
 */
class TaskInfoSpan extends ClickableSpan {
	final MsgItemViewFactory host;
	private String showId;

	public TaskInfoSpan(MsgItemViewFactory msgItemViewFactory, String show_id) {
		host = msgItemViewFactory;
		showId = show_id;

	}

	@Override
	public void onClick(View widget) {


		Logger.getInstance().debug("click num " + showId);
		// A tag left by a long press is cleared here, and the task page is then not opened.
		if (widget.getTag() != null) {
			widget.setTag(null);
			return;
		}

		// The task id is passed under the key "show_id", and the fragment is shown with the tag
		// "FRAGMENT_MIME_2_TASKINFO".
		Bundle targetIdBundle = new Bundle();
		targetIdBundle.putString("show_id", showId);
		this.host.activity.showFragment(TaskInfoFragment.class,
				"FRAGMENT_MIME_2_TASKINFO", true, targetIdBundle);
	}
}
