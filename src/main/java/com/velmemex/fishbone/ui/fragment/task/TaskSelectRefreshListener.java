/*
 * Pull-to-refresh listener for the task select list. Pulling down does nothing; pulling up calls
 * the fragment's loadMore and passes the refresh view along.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

class TaskSelectRefreshListener implements PullToRefreshListener {

    final TaskSelectFragment fragment;

    TaskSelectRefreshListener(TaskSelectFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.loadMore(refreshView);
    }
}
