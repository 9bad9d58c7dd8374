/*
 * Runs on a Handler when a task list load finishes. It always closes the operation spinner first.
 * For a message whose what is 0, it swaps the adapter's items for the delivered list, tells the
 * fragment its data changed, and refreshes the empty view for the page now on screen.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;

import java.util.List;

class AdapterUpdateHandler implements Handler.Callback {
	final TaskListAdapter adapter;
	final TaskBaseFragment fragment;
	public AdapterUpdateHandler(TaskBaseFragment fragment, TaskListAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}
	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOnImageView(R.id.loadingOperater);
        // Any other what value leaves the adapter and empty view as they were.
        if (msg.what == 0) {
            List taskList = (List)msg.obj;
            adapter.replaceItems(taskList);
            fragment.onDataChanged();
            fragment.updateEmptyView(fragment.viewPager.getCurrentItem());
		}
		return true;
	}
	
}
