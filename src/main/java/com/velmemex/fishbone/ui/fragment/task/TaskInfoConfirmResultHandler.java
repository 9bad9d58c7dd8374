/*
 * Receives the result of the runTask call started by TaskInfoConfirmListener. It always closes the
 * loading indicator first. On success it posts a TaskDetailChangeEvent, reloads the task detail
 * through TaskDetailLoadCallback, notifies about multi-cycle child tasks and shows a success
 * dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;
import com.velmemex.fishbone.task.TaskManager;

import de.greenrobot.event.EventBus;

class TaskInfoConfirmResultHandler implements Handler.Callback {

    final TaskInfoConfirmListener owner;

    TaskInfoConfirmResultHandler(TaskInfoConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        owner.fragment.closeLoadingOperate();
        // A null msg.obj or any result code other than 0 takes the failure branch. Fastjson's
        // getIntValue reads a missing "result" key as 0, so such a reply counts as success.
        if(json!=null && json.getIntValue("result")==0){
            EventBus.getDefault().post(new TaskDetailChangeEvent(owner.fragment.mTaskUuid));
            // the server has reset the progress: the detail shows the task as it now holds it
            TaskManager.getInstance().getTaskById(owner.fragment.mTaskUuid).fetchDetail(new Handler(new TaskDetailLoadCallback(owner.fragment)));
            //多循环的子任务完成或者取消要通知首页刷新头部
            owner.fragment.sendMultiCycleChildTaskChangeEvent();
            ToastUtil.showResDialogCancelable(R.string.task_confirmed_success,true);
        }else{
            ToastUtil.showResDialogCancelable(R.string.task_confirmed_failed,false);
        }
        // Returning true tells the Handler the message is handled, so its own handleMessage is not
        // called.
        return true;
    }
}
