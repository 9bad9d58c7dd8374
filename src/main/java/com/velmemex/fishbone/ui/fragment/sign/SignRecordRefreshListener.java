/*
 * Pull-to-refresh listener for the record list; only pulling up does anything, calling
 * requestData(true) on the record fragment.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

class SignRecordRefreshListener implements PullToRefreshListener {

    final SignRecordFragment fragment;

    SignRecordRefreshListener(SignRecordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty, so a pull-down loads nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.requestData(true);
    }
}
