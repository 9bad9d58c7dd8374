/*
 * Click handler for adding an attachment while a task is being created: it opens
 * FileListSubFragment and passes the task fragment's tag under fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.ui.fragment.misc.FileListSubFragment;

/**
 * 处理任务创建添加附件后响应
 */
class TaskAddAttachClickListener implements View.OnClickListener {

	final TaskAddFragment owner;

	TaskAddAttachClickListener(TaskAddFragment context) {
		this.owner = context;
	}

	@Override
	public void onClick(View view) {
		Bundle b = new Bundle();
		b.putString("fragment_name", owner.getTag());
		owner.baseActivity.showFragment(FileListSubFragment.class, "FILE_LIST_SUBFRAGMENT", true, b);
	}

}
