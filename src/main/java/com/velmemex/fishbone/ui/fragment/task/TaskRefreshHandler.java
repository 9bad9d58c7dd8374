/*
 * Applies a pull-down refresh result for one tab. On success (what 0) the tab's items are replaced
 * by the new list, saved by type, and the page title is updated. For any message it ends the
 * refresh and refreshes the tab titles.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.task.TaskType2;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 类TaskRefreshHandler.java的实现描述：  任务列表刷新handler
 */
class TaskRefreshHandler implements Handler.Callback {
    final TaskPagerAdapter2 adapter;
    final TaskListAdapter taskAdapter;
    final TaskType2 taskType;
    final PullToRefreshListView listView;

    TaskRefreshHandler(TaskPagerAdapter2 taskPagerAdapter2, TaskListAdapter taskListAdapter, TaskType2 taskType2, PullToRefreshListView pullToRefreshListView) {
        this.adapter = taskPagerAdapter2;
        this.taskAdapter = taskListAdapter;
        this.taskType = taskType2;
        this.listView = pullToRefreshListView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            List list = (List) msg.obj;
            // Replaces rather than appends: the refresh fetched from offset 0, so the old items
            // are dropped.
            taskAdapter.replaceItems(list);
            adapter.saveTaskList(taskType, taskAdapter.getItems());
            adapter.fragment.updatePageTitle(adapter.fragment.viewPager.getCurrentItem());
        }
        // Also runs on failure, so the pull-down state always ends. Returning true keeps Handler
        // from processing the message further.
        listView.onRefreshComplete();
        adapter.fragment.refreshTabTitles();
        return true;
    }
}
