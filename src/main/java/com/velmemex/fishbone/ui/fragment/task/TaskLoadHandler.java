/*
 * Applies the first page of tasks for one tab. On success it replaces that tab's items, saves them
 * through TaskPagerAdapter2, and refreshes the tab titles and the title of the current pager page.
 * It also closes the loading indicator that loadFirstPage showed.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskType2;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;

import java.util.List;

/**
 * 类TaskLoadHandler.java的实现描述：首次加载任务列表handler
 */
class TaskLoadHandler implements Handler.Callback {
    final TaskPagerAdapter2 adapter;
    final TaskListAdapter taskAdapter;
    final TaskType2 taskType;

    TaskLoadHandler(TaskPagerAdapter2 taskPagerAdapter2, TaskListAdapter taskListAdapter, TaskType2 taskType2) {
        this.adapter = taskPagerAdapter2;
        this.taskAdapter = taskListAdapter;
        this.taskType = taskType2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // what 0 marks a result whose obj is the task list; any other value skips the update.
        if (msg.what == 0) {
            List list = (List) msg.obj;
            taskAdapter.replaceItems(list);
            adapter.saveTaskList(taskType, taskAdapter.getItems());
            adapter.fragment.refreshTabTitles();
            adapter.fragment.updatePageTitle(adapter.fragment.viewPager.getCurrentItem());
        }
        // Runs on every message, so the indicator does not stay on after a failure.
        adapter.fragment.closeLoadingOnImageView(R.id.layout_task_tab_loadimage);
        // Returning true tells Handler the message is handled, so its own handleMessage is not
        // called.
        return true;
    }
}
