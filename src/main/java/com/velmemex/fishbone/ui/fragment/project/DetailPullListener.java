/*
 * Pull listener for the detail web view. Pulling down does nothing, while pulling up runs the
 * page's scrollGetProjectComments script; the fragment only enables pulling from the end.
 */
package com.velmemex.fishbone.ui.fragment.project;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

class DetailPullListener implements PullToRefreshListener {
    final ProjectDetailFragment owner;

    DetailPullListener(final ProjectDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {}

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        owner.mWebView.invokeJs("scrollGetProjectComments", "");
    }
}
