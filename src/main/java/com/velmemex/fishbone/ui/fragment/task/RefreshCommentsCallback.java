/*
 * Handles the reply to a pull-to-refresh comment reload. The pull view is told the refresh is
 * complete before the reply is checked, so the spinner stops even when the reply fails. Only a
 * non-empty reply with result 0 redraws the comments through setTaskCommentsInfo.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

class RefreshCommentsCallback implements Handler.Callback{
    final TaskInfoFragment fragment;
    /**
     * Can be null, in which case no view is notified.
     */
    final PullToRefreshBase refreshView;

    RefreshCommentsCallback(TaskInfoFragment fragment,PullToRefreshBase refreshView){
        this.fragment = fragment;
        this.refreshView = refreshView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;

        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }

        if (data != null && !data.isEmpty()) {
            int result = data.getIntValue("result");

            if (result == 0) {
                fragment.setTaskCommentsInfo();
            }
        }
        return true;
    }
}
