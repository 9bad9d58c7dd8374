/*
 * Handles the back tap on the task detail screen. If the fragment marked the task as read, it
 * posts a TaskReadChangeEvent for that task id. It then restores the input mode and pops the
 * fragment, in that order.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.task.ReadMode;
import com.velmemex.fishbone.task.TaskReadChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * 返回事件
 *
 */
class TaskInfoBackClickListener implements View.OnClickListener{

    final TaskInfoFragment fragment;

    TaskInfoBackClickListener(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //判断是否读取,如果读取就post 事件
        if(fragment.mTaskIsRead){
            EventBus.getDefault().post(new TaskReadChangeEvent(fragment.mTaskUuid,ReadMode.READ_SINGLE));
        }
        //设置键盘模式
        fragment.setInputMode();
        //pop返回
        fragment.popSelf();
    }
}
