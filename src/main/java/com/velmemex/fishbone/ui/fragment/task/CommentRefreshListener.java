/*
 * Handles the load-more gesture on the comment list. It fetches further comments only after the
 * fragment's first load has finished.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.pulltorefresh.OnLoadMoreListener;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

class CommentRefreshListener implements OnLoadMoreListener {
    final TaskInfoFragment taskFragment;

    CommentRefreshListener(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        // Before mInitLoaded is set there is nothing to page from, so the refresh is ended at once
        // rather than left pending.
        if (taskFragment.mInitLoaded) {
            taskFragment.loadMoreCommtsData(taskFragment.task_info_webview);
        } else {
            refreshView.onRefreshComplete();
        }
    }
}
