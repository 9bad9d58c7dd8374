/*
 * Appends the next page of tasks to one tab. A non-empty list is added to the tab's adapter and
 * saved. A null or empty result, or a failed request, shows a toast only when that tab is the one
 * on screen, so background tabs fail silently. The list's refresh state is ended in every case.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskType2;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import app.util.ToastUtil;

import java.util.List;

/**
 * 类TaskPageLoadHandler.java的实现描述：加载下一页任务的handler
 */
class TaskPageLoadHandler implements Handler.Callback {
    final TaskPagerAdapter2 adapter;
    final int position;
    final TaskListAdapter taskAdapter;
    final TaskType2 taskType;
    final PullToRefreshListView listView;

    TaskPageLoadHandler(TaskPagerAdapter2 taskPagerAdapter2, int i, TaskListAdapter taskListAdapter, TaskType2 taskType2, PullToRefreshListView pullToRefreshListView) {
        this.adapter = taskPagerAdapter2;
        this.position = i;
        this.taskAdapter = taskListAdapter;
        this.taskType = taskType2;
        this.listView = pullToRefreshListView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // Read once per message and compared with position, the tab index this handler was built
        // for.
        int currentPageIndex = adapter.fragment.viewPager.getCurrentItem();
        if (msg.what == 0) {
            List list = (List) msg.obj;
            // null and empty are both treated as no more tasks.
            if (list != null && list.size() != 0) {
                taskAdapter.addItems(list);
                adapter.saveTaskList(taskType, taskAdapter.getItems());
                listView.onRefreshComplete();
            } else if (currentPageIndex == position) {
                ToastUtil.showShortToast(R.string.no_more);
            }

        } else if (currentPageIndex == position) {
            ToastUtil.showShortToast(R.string.load_more_failed);
        }
        // Ends the pull-up state on every path, failures included.
        listView.onRefreshComplete();
        return true;
    }
}
