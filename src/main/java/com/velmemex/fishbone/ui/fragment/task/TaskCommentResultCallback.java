/*
 * Handles the reply to sending a comment with attachments. On a non-empty reply with result 0, it
 * sets the upload progress to 100 and clears the input box. When the task has details loaded, it
 * also posts a TaskCommentChangeEvent and empties and hides the attachment area. Any other reply
 * shows the send-failed dialog, and in every case the multi-file upload, if present, is finished
 * at the end.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class TaskCommentResultCallback implements Handler.Callback{

    final TaskInfoFragment fragment;
    final Task task;

    TaskCommentResultCallback(TaskInfoFragment fragment,Task task){
        this.fragment = fragment;
        this.task = task;
    }


    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;
        if ( data != null && !data.isEmpty()) {
            int result = data.getIntValue("result");

            if(result == 0){

                // mMultiFileUpload can be null, so each use of it is guarded.
                if (fragment.mMultiFileUpload != null) {
                    fragment.mMultiFileUpload.setProgress(100);
                }

                fragment.task_info_edit.setText("");
                if (task.getDetail() != null) {
                    EventBus.getDefault().post(new TaskCommentChangeEvent(fragment.mTaskUuid));
                    // A new empty list replaces the adjuncts, so the panel starts empty for the
                    // next comment.
                    fragment.mCommentAdjunctView.getAdapter().setAdjuncts(new ArrayList());
                    fragment.hidenAttachButtonAndList();
                    fragment.task_info_pic_layout.setVisibility(View.GONE);
                    fragment.task_info_picture_add.setImageResource(R.drawable.tk_pic_add);
                }
            }else{
                ToastUtil.showResDialog(R.string.tk_comment_send_failed);
            }
        }else{
            ToastUtil.showResDialog(R.string.tk_comment_send_failed);
        }

        // This runs after both the success and failure branches, so finish is reached whatever the
        // reply was.
        if (fragment.mMultiFileUpload != null) {
            fragment.mMultiFileUpload.finish();
        }

        return true;
    }
}
