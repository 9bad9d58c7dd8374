/*
 * Ends a pull-up load on the task select list after a delay. execute logs the return and calls
 * onRefreshComplete on the given refresh view; the fragment reference is stored but not read here.
 */
package com.velmemex.fishbone.ui.fragment.task;

import app.util.DelayedTask;
import app.util.Logger;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

/**
 * 加载更多的延时任务
 *
 */
class TaskSelectLoadMoreTimer extends DelayedTask {

    final TaskSelectFragment fragment;

    final PullToRefreshBase refreshView;

    TaskSelectLoadMoreTimer(TaskSelectFragment fragment,long delayTime,
                            PullToRefreshBase refreshView){
        super(delayTime);
        this.fragment = fragment;
        this.refreshView =refreshView;
    }

    @Override
    public void execute() {
        Logger.getInstance().info("loadmore return");
        //重置上拉状态
        refreshView.onRefreshComplete();
    }
}
