/*
 * Ties both pull directions on the customer detail's record page to one action: pulling down or
 * pulling up reloads the page through refreshWebView, with no paging.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

/**
 * Pulling the record page reloads it.
 */
class BillItemClickListener implements PullToRefreshListener {
    final CrmCustomerDetailFragment fragment;

    BillItemClickListener(CrmCustomerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.refreshWebView();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.refreshWebView();
    }
}
