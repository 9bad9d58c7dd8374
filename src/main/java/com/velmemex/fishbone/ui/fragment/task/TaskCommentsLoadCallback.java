/*
 * Handles the reply to the first comments load, which TaskInfoMessageHandler starts after a task
 * is found. A non-empty reply with result 0 redraws the comments and sets mInitLoaded. It also
 * enables pull-from-end when fewer comments are loaded than exist. Other replies change nothing.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskCommentList;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

class TaskCommentsLoadCallback implements Handler.Callback{

    /**
     * The fragment is reached through the handler that requested the load.
     */
    final TaskInfoMessageHandler outer;

    TaskCommentsLoadCallback(TaskInfoMessageHandler outer){
        this.outer = outer;
    }


    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;
        // msg.obj must be a non-null JSONObject, because it is cast and used without a check.
        if (!data.isEmpty()) {
            int result = data.getIntValue("result");

            if (result == 0) {
                outer.fragment.setTaskCommentsInfo();
                outer.fragment.mInitLoaded = true;
                // Example: 5 loaded of 12 leaves 7 more, so pulling from the end is enabled with
                // tk_pull_loading as its drawable.
                TaskCommentList comments = TaskManager.getInstance().getTaskById(outer.fragment.mTaskUuid).getDetail();
                // more comments remain: allow pulling from the end to load them
                if (comments.getLoadedCount() < comments.getTotalCount()) {
                    outer.fragment.task_info_webview.setMode(PullMode.PULL_FROM_END);
                    outer.fragment.task_info_webview.getLoadingLayoutProxy().setLoadingDrawable(outer.fragment.getResources().getDrawable(R.drawable.tk_pull_loading));
                }
            }
        }

        return true;
    }
}
