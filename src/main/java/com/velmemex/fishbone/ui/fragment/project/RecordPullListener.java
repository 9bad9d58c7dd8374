/*
 * Maps the record web view's pulls to page scripts. Pulling down runs getProjectList and pulling
 * up runs scrollGetProjectList, each with an empty argument.
 */
package com.velmemex.fishbone.ui.fragment.project;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

class RecordPullListener implements PullToRefreshListener {
    final ProjectRecordFragment owner;

    RecordPullListener(final ProjectRecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        owner.mWebView.invokeJs("getProjectList", "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        owner.mWebView.invokeJs("scrollGetProjectList", "");
    }
}
