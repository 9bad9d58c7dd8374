/*
 * Handles the result of creating a task together with uploading its files. A fastjson JSONObject
 * in msg.obj with "result" 0 means success. Progress is shown through the fragment's
 * mMultiFileUpload, and the notices use child-task wording when isAddChildTask is set. On success
 * a TaskDetailChangeEvent for the parent task is posted and the form closes. On failure the
 * server's "msg" is shown.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;
import app.util.ToastUtil;

/**
 * 多文件上传和任务创建功能回调
 */
class UploadCreateCallback implements Handler.Callback {
    final TaskAddFragment taskAddFragment;

    UploadCreateCallback(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null msg.obj leaves the upload progress and the form as they are.
        JSONObject result = (JSONObject) msg.obj;
        if (result != null) {
            int resultStatus = result.getIntValue("result");
            if (resultStatus == 0) {
                // The progress is set to 100 before finish, so the finished upload shows as
                // complete. mMultiFileUpload may be null, so it is checked on both branches.
                if (null != taskAddFragment.mMultiFileUpload) {
                    taskAddFragment.mMultiFileUpload.setProgress(100);
                    taskAddFragment.mMultiFileUpload.finish();
                }

                // The event carries the parent task's id, so listeners for that task's details
                // receive the change before the form closes.
                EventBus.getDefault().post(
                        new TaskDetailChangeEvent(taskAddFragment.mParentTaskUuid));
                if (taskAddFragment.isAddChildTask) {
                    ToastUtil.showResDialog(R.string.tk_add_child_success);
                } else {
                    ToastUtil.showResDialog(R.string.tk_add_success);
                }
                // 任务添加成功关闭当前界面
                taskAddFragment.popSelf();
            } else {
                //创建任务失败
                if (null != taskAddFragment.mMultiFileUpload) {
                    // On failure the upload is finished without setting full progress, and the
                    // form stays open.
                    taskAddFragment.mMultiFileUpload.finish();
                }
                if (taskAddFragment.isAddChildTask) {
                    ToastUtil.showDialog(taskAddFragment.getString(R.string.tk_add_child_failed)
                            + result.getString("msg"));
                } else {
                    ToastUtil.showDialog(taskAddFragment.getString(R.string.tk_add_failed)
                            + result.getString("msg"));
                }
            }
        }
        // Returning true marks the message as handled by this callback, on every branch.
        return true;
    }
}
