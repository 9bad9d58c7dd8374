/*
 * Opens the task detail screen for a tapped row. It finds the task in the adapter of the page this
 * listener was bound to and starts TaskInfoFragment with the task's show id.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
	final int position;
	final TaskPagerAdapter pagerAdapter;
	public TaskItemClickListener(TaskPagerAdapter pagerAdapter, int position) {
		this.pagerAdapter = pagerAdapter;
		this.position = position;
	}

	public void onItemClick(AdapterView<?> parent, View view, int clickPosition,
			long id) {
		// The clicked row index is one ahead of the adapter index, so it is shifted down by one;
		// tapping row 3 opens the task at adapter index 2.
		Task task = ((TaskListAdapter) pagerAdapter.fragment.pageAdapters
				.get(this.position)).getTaskAt(clickPosition - 1);
		Bundle b = new Bundle();
		b.putString("show_id", task.getShowId());
		pagerAdapter.fragment.baseActivity.startFragment(TaskInfoFragment.class,
				"FRAGMENT_MIME_2_TASKINFO", true, b);
	}
}
