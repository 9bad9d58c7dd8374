/*
 * Handles the reply to a task detail load. A non-empty reply with result 0 fills the detail view,
 * marks the task read, sets mTaskIsRead, and sets up multi-cycle children. A failed, null or empty
 * reply leaves the screen through popTaskInFrontFragment with a load-failed message, but only
 * while mLifeCycleState is below 7.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

class TaskDetailLoadCallback implements Handler.Callback{
    final TaskInfoFragment fragment;

    TaskDetailLoadCallback(TaskInfoFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;

        if (data != null && !data.isEmpty()) {
            int result = data.getIntValue("result");

            if (result == 0) {
                fragment.setTaskInfoEditLayoutView(true);

                fragment.setTaskDetailInfo();
                fragment.setTaskReadedState();
                fragment.mTaskIsRead = true;
                fragment.setMultiCycleTaskChild();

            } else {
                // At an mLifeCycleState of 7 or higher, no pop is attempted and the screen stays
                // as it is.
                if (fragment.mLifeCycleState < 7) {
                    fragment.popTaskInFrontFragment(R.string.tk_detail_load_failed);
                }
            }

        } else {
            if (fragment.mLifeCycleState < 7) {
                fragment.popTaskInFrontFragment(R.string.tk_detail_load_failed);
            }
        }

        // The loading image is closed after either branch.
        fragment.closeLoadingOnImageView(R.id.task_info_loading);
        return true;
    }
}
