/*
 * Handles the server reply to a deadline change. A non-empty reply with result 0 posts a
 * TaskDetailChangeEvent, shows the success dialog, and dismisses and clears mTimePick. Any other
 * reply shows the failure dialog and leaves the picker open.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class TimeSetResultCallback implements Handler.Callback{
    final TaskInfoFragment fragment;

    TimeSetResultCallback(TaskInfoFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;
        if (data != null && !data.isEmpty()) {
            int result = data.getIntValue("result");
            if (result == 0) {
                EventBus.getDefault().post(new TaskDetailChangeEvent(fragment.mTaskUuid));
                ToastUtil.showResDialogCancelable(R.string.tk_deadline_success, true);
                // Only a success closes the picker.
                if (fragment.mTimePick != null) {
                    fragment.mTimePick.dismiss();
                    fragment.mTimePick = null;
                }
            } else {
                ToastUtil.showResDialogCancelable(R.string.tk_deadline_failed, false);
            }
        } else {
            ToastUtil.showResDialogCancelable(R.string.tk_deadline_failed, false);
        }

        // The loading indicator is closed after the dialogs are shown, on every path.
        fragment.closeLoadingOperate();
        return true;
    }
}
