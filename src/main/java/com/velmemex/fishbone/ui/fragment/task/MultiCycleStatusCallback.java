/*
 * Handles the server reply to a status change on a multi-cycle task. The loading indicator is
 * closed first in every case. A result of 0 posts a TaskDetailChangeEvent, calls
 * sendMultiCycleChildTaskChangeEvent, and then checks count. Any other result, or a null reply,
 * shows the failure dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class MultiCycleStatusCallback implements Handler.Callback{

    final TaskInfoFragment fragment;

    MultiCycleStatusCallback(TaskInfoFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;
        fragment.closeLoadingOperate();
        if (data != null) {
            int result = data.getIntValue("result");
            if (result == 0) {
                EventBus.getDefault().post(new TaskDetailChangeEvent(fragment.mTaskUuid));
                fragment.sendMultiCycleChildTaskChangeEvent();
                // A count above 0 shows the success dialog. A count of 0 or less reopens the
                // status menu instead; a missing key counts as 0, since getIntValue returns 0 for
                // it.
                int count = data.getIntValue("count");
                if (count > 0) {
                    ToastUtil.showResDialogCancelable(R.string.tk_cycle_status_success, true);
                } else {
                    fragment.showChangeMultiCycleTaskStatusMenu();
                }
            } else {
                ToastUtil.showResDialogCancelable(R.string.tk_cycle_status_failed, false);
            }
        } else {
            ToastUtil.showResDialogCancelable(R.string.tk_cycle_status_failed, false);
        }
        return true;
    }
}
