/*
 * Opens the detail screen of a tapped task: the task is looked up in the adapter of the tab this
 * listener was built for, and its id is passed to TaskNavigator.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskNavigator;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;

/**
 * 类TaskItemClickListener2.java的实现描述：listview点击事件监听器
 */
class TaskItemClickListener2 implements AdapterView.OnItemClickListener {
    final TaskPagerAdapter2 adapter;
    final int position;

    TaskItemClickListener2(TaskPagerAdapter2 taskPagerAdapter2, int position) {
        this.adapter = taskPagerAdapter2;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // position is the tab index fixed at bind time and matches the order of listAdapters built
        // by TaskPagerAdapter2.
        TaskListAdapter taskListAdapter = (TaskListAdapter) adapter.fragment.listAdapters.get(position);
        // The row index is one ahead of the adapter's positions, so index 1 maps to task 0; row 0
        // would ask for index -1.
        Task task = taskListAdapter.getTaskAt(index - 1);
        TaskNavigator.openTaskDetail(adapter.fragment.baseActivity, task.getTaskId());
    }
}
