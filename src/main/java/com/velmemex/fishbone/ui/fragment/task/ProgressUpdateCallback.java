/*
 * Handles the server reply to a progress update sent by ProgressConfirmListener. The loading
 * indicator is closed first, so it goes away on success and failure alike. A non-empty reply with
 * result 0 posts a TaskDetailChangeEvent for the task and shows the success dialog. Any other
 * result, or a null or empty reply, shows the failure dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class ProgressUpdateCallback implements Handler.Callback{

    /**
     * The fragment is reached through the listener that sent the update.
     */
    final ProgressConfirmListener outer;

    ProgressUpdateCallback(ProgressConfirmListener outer){
        this.outer = outer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;
        outer.fragment.closeLoadingOperate();
        if (data != null && !data.isEmpty()) {
            int result = data.getIntValue("result");

            if (result == 0) {
                EventBus.getDefault().post(new TaskDetailChangeEvent(outer.fragment.mTaskUuid));
                ToastUtil.showResDialogCancelable(R.string.tk_progress_success, true);
            } else {
                ToastUtil.showResDialogCancelable(R.string.tk_progress_failed, false);
            }
        } else {
            ToastUtil.showResDialogCancelable(R.string.tk_progress_failed, false);
        }
        return true;
    }
}
