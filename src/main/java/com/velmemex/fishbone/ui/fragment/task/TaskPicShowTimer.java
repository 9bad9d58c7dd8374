/*
 * Delayed step of the picture toggle. When DelayedTask calls execute, it makes the fragment's
 * picture layout visible and refreshes the comment attachment view.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.util.DelayedTask;

class TaskPicShowTimer extends DelayedTask {

    final TaskPicToggleClickListener owner;

    TaskPicShowTimer(TaskPicToggleClickListener owner,long time){
        super(time);
        this.owner = owner;
    }

    @Override
    public void execute() {
        //显示界面
        owner.fragment.task_info_pic_layout.setVisibility(View.VISIBLE);
        owner.fragment.mCommentAdjunctView.refreshLayout();
    }
}
