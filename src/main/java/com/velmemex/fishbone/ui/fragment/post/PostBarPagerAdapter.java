/*
 * Builds and holds the post bar's three pages, each a pull-to-refresh web view showing one post
 * list. The constructor inflates every page up front. It wires each web view with a script bridge,
 * a client callback and a pull listener, all tagged with the page index, and starts loading it.
 * After that the pager only attaches and detaches these kept views. The callbacks reach back into
 * the index-keyed lists, and handleEvent relays post bar events into every page's script.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.postbar.PostBarEvent;
import com.velmemex.fishbone.postbar.PostBarJsBridge;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;

/**
 * The post bar's three pages of post lists (tab index 0, 1, 2 is the page's "type"), each a web
 * page with the "iydbridge" bridge, built once and kept.
 */
class PostBarPagerAdapter extends PagerAdapter {
    final PostBarFragment fragment;
    /**
     * These lists are parallel and in page order: index i in each belongs to the same page, and
     * the callbacks look entries up by that index.
     */
    final List webViews = new ArrayList();
    final List mLoadingViews = new ArrayList();
    private final List pages = new ArrayList();

    PostBarPagerAdapter(PostBarFragment fragment) {
        this.fragment = fragment;
        LayoutInflater inflater = LayoutInflater.from(fragment.baseActivity);
        // getCount returns the constant 3, so exactly three pages are made here, in tab order.
        for (int i = 0; i < getCount(); i++) {
            View page = inflater.inflate(R.layout.post_bar_page, (ViewGroup) fragment.mRootView, false);
            WebViewBase webView = (WebViewBase) page.findViewById(R.id.post_bar_page_webview);
            ImageView loading = (ImageView) page.findViewById(R.id.post_bar_page_loading);
            // The fragment finds a loading image by id, so each page's image gets its own.
            loading.setId(View.generateViewId());
            webView.init();
            webView.setMode(PullMode.DISABLED);
            PostBarJsBridge bridge = new PostBarJsBridge(fragment.baseActivity, fragment.getTag());
            bridge.setCallback(new PostListBridgeCallback(this, i));
            webView.getRefreshableView().addJavascriptInterface(bridge, "iydbridge");
            // Post lists are always fetched from the network rather than the web cache.
            webView.getRefreshableView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebViewClientCallback(new PostWebViewClient(this, i));
            webView.setOnRefreshListener(new PostPullListener(this, i));
            webViews.add(webView);
            mLoadingViews.add(loading);
            pages.add(page);
            // Loading starts during construction, before the pager has attached the page.
            loadPage(i);
        }
    }

    /**
     * Builds the list URL from token parameters plus the current user's ID, with the page index as
     * type, so index 1 sends type=1. The parameter string is appended directly after the base list
     * URL.
     */
    final void loadPage(int index) {
        RequestParams params = ApiUrls.tokenParams();
        params.put("userID", ContactManager.getInstance().getCurrentUser().getUserId());
        params.put("type", index);
        ((WebViewBase) webViews.get(index)).loadPageUrl(ApiUrls.postListPageUrl() + params.toString());
    }

    /**
     * A new post (type 1) reloads every list; a praise (type 2) updates the post on each page.
     */
    public void handleEvent(PostBarEvent event) {
        for (int i = 0; i < webViews.size(); i++) {
            WebViewBase webView = (WebViewBase) webViews.get(i);
            // Any event type other than 2 takes the reload branch.
            if (event.getType() == 2) {
                JSONObject praise = new JSONObject();
                praise.put("uuid", event.getUuid());
                praise.put("praise", event.getPraise());
                webView.callJsFunction("updatePraise", praise);
            } else {
                webView.callJsFunction("getPostList", "");
            }
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the kept page instead of inflating a new one, so its loaded content is still
        // there when the pager re-adds it.
        View page = (View) pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
