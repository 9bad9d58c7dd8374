/*
 * Opens the detail screen of the task tapped on the first tree page. The adapter binds it only to
 * page 0, which lists managedTaskList.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskNavigator;

class TaskItemClickListener3 implements AdapterView.OnItemClickListener {
    final TaskTreePagerAdapter adapter;

    TaskItemClickListener3(TaskTreePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        // Ignores a position beyond the current list.
        if (adapter.taskTreeFragment.managedTaskList.size() > position) {
            // The position indexes managedTaskList directly, which holds as long as page 0's
            // adapter shows the same list in the same order.
            TaskNavigator.openTaskDetail(
                    adapter.taskTreeFragment.baseActivity,
                    ((Task) adapter.taskTreeFragment.managedTaskList.get(
                            position)).getTaskId());
        }
    }
}
