/*
 * Handler callback that keeps the refresh view alongside each message and passes both to the
 * select fragment's handleRefreshResult, so the fragment gets the view the result belongs to. It
 * always returns true.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

class TaskSelectRefreshHandler2 implements Handler.Callback {

    final TaskSelectFragment fragment;

    final PullToRefreshBase refreshView;

    TaskSelectRefreshHandler2(TaskSelectFragment fragment, PullToRefreshBase refreshView){
        this.fragment = fragment;
        this.refreshView = refreshView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.handleRefreshResult(refreshView,msg);
        return true;
    }
}
