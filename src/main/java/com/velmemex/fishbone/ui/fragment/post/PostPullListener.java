/*
 * Answers pull gestures on one page of a post pager by asking that page's web view to run a
 * script. Pulling down stamps the header with the current time and calls getPostList; pulling up
 * blanks the label and calls scrollGetPostList. The page is picked by pageIndex from the owner's
 * webViews list, so the index must match the position the listener was built for.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.text.format.DateUtils;

import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

class PostPullListener implements PullToRefreshListener {
    final int pageIndex;
    final PostBarPagerAdapter owner;

    PostPullListener(final PostBarPagerAdapter owner, int i) {
        this.owner = owner;
        pageIndex = i;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String s = DateUtils.formatDateTime(owner.fragment.baseActivity, System.currentTimeMillis(),
                                            0x80011);
        // The header reads the last-update resource text with the formatted time appended
        // directly, with no separator added here.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel((new StringBuilder()).append(
                                                                          owner.fragment.getString(R.string.tk_last_update_label))
                                                                      .append(s).toString());
        ((WebViewBase) owner.webViews.get(pageIndex)).callJsFunction("getPostList", "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(" ");
        WebViewBase webView = (WebViewBase) owner.webViews.get(pageIndex);
        Logger.getInstance().debug((new StringBuilder()).append("onPullUpToRefresh ").append(pageIndex).append(webView.getWebviewIsLoaded()).toString());
        webView.callJsFunction("scrollGetPostList", "");
    }
}
