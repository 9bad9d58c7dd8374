package com.velmemex.fishbone.postbar;

/**
 * What the post bar pages ask of their screen through PostBarJsBridge.
 */
public interface PostBarDetailCallback {
    /** The page could not load its data; errorInfo is shown on the error page. */
    void onNetError(String errorInfo);

    /** The page asks to be loaded again. */
    void startDelayedRefresh();

    /** The page finished loading (or loading more). */
    void onRefreshDone();

    /** Load the page now. */
    void onContentReady();
}
