/*
 * Delayed task that ends a pull-to-refresh once its delay passes. It completes the refresh on the
 * given view, disables further pulling on task_info_webview, and shows a short no-more toast.
 */
package com.velmemex.fishbone.ui.fragment.task;

import app.util.DelayedTask;
import app.util.ToastUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

class RefreshTimeoutTask extends DelayedTask{

    final TaskInfoFragment fragment;
    final PullToRefreshBase refreshView;

    RefreshTimeoutTask(TaskInfoFragment fragment,long delay,PullToRefreshBase refreshView){
        super(delay);
        this.fragment = fragment;
        this.refreshView = refreshView;
    }


    @Override
    public void execute() {
        // refreshView is used without a null check here, so it must be non-null.
        refreshView.onRefreshComplete();
        fragment.task_info_webview.setMode(PullMode.DISABLED);
        ToastUtil.showShortToast(R.string.tk_list_no_more);
    }
}
