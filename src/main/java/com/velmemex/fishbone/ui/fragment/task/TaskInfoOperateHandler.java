/*
 * Handles the result of a delete request owned by a ConfirmDeleteListener and updates the task
 * fragment that listener holds. It closes the loading indicator first. On success it posts a
 * TaskDetailChangeEvent, notifies about multi-cycle child tasks and shows a success dialog;
 * otherwise it shows a failure dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * 任务操作结果处理
 *
 */
class TaskInfoOperateHandler implements  Handler.Callback {

    final ConfirmDeleteListener owner;

    TaskInfoOperateHandler(ConfirmDeleteListener owner){
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        owner.taskFragment.closeLoadingOperate();
        // Success needs a non-null JSON whose result is 0; a null msg.obj counts as failure.
        if(json!=null && json.getIntValue("result")==0){
            //任务删除成功发送通知
            EventBus.getDefault().post(new TaskDetailChangeEvent(owner.taskFragment.mTaskUuid));
            //多循环的子任务完成或者取消要通知首页刷新头部
            owner.taskFragment.sendMultiCycleChildTaskChangeEvent();
            ToastUtil.showResDialogCancelable(R.string.task_delete_success,true);
        }else{
            ToastUtil.showResDialogCancelable(R.string.task_delete_failed,false);
        }
        return true;
    }

}
