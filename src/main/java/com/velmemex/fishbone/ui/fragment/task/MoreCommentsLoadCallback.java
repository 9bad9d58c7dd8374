/*
 * Handles the reply to a comments load for the task detail screen. On a non-empty JSON reply whose
 * result is 0, it redraws the comments through setTaskCommentsInfo and marks the first load done.
 * If the task has fewer comments loaded than its total, it also switches the pull view to
 * pull-from-end with a loading drawable. Any other reply leaves the screen unchanged.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskCommentList;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

class MoreCommentsLoadCallback implements Handler.Callback{

    final TaskInfoFragment fragment;

    MoreCommentsLoadCallback(TaskInfoFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public boolean handleMessage(Message msg) {

        // msg.obj must be a JSONObject, or the cast fails.
        JSONObject data = (JSONObject) msg.obj;

        if (!data.isEmpty()) {
            int result = data.getIntValue("result");

            if (result == 0) {
                fragment.setTaskCommentsInfo();
                fragment.mInitLoaded = true;
                // The task is looked up again by mTaskUuid, so the count check uses the task
                // manager's current list. Example: 20 loaded of 35 enables pulling from the end,
                // while 35 of 35 leaves the mode as it was.
                TaskCommentList comments = TaskManager.getInstance().getTaskById(fragment.mTaskUuid).getDetail();
                // more comments remain: allow pulling from the end to load them
                if (comments.getLoadedCount() < comments.getTotalCount()) {
                    fragment.task_info_webview.setMode(PullMode.PULL_FROM_END);
                    fragment.task_info_webview.getLoadingLayoutProxy().setLoadingDrawable(fragment.mApplication.getResources().getDrawable(R.drawable.tk_pull_loading));
                }
            }
        }


        // Returning true marks the message as handled.
        return true;
    }
}
