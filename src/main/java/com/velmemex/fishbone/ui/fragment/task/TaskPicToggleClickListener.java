/*
 * Toggles the picture area under the task detail comments. Hiding happens at once: the layout is
 * removed, the button shows the picture icon, the attachment view refreshes and the keyboard mode
 * is set to show. Showing first hides the keyboard and swaps the icon, then hands the layout's
 * appearance to TaskPicShowTimer with a delay of 200.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;

/**
 * 任务详情页图片插入点击监听器
 *
 */
class TaskPicToggleClickListener implements View.OnClickListener{

    final TaskInfoFragment fragment;

    TaskPicToggleClickListener(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    private void togglePicLayout() {
        //判断评论界面加的view是否显示，如果显示就隐藏掉。没显示就显示
        if (fragment.task_info_pic_layout.getVisibility() == View.VISIBLE) {
            //隐藏view
            fragment.task_info_pic_layout.setVisibility(View.GONE);
            //将图片按钮显示成照片
            fragment.task_info_picture_add.setImageResource(R.drawable.task_info_picture);
            fragment.mCommentAdjunctView.refreshLayout();
            //已经关闭显示
            fragment.task_info_picture_add.setImageResource(R.drawable.task_info_picture);
            //设置键盘输入模式
            fragment.setShowKey();
        } else {
            fragment.setHideKey();
            fragment.task_info_picture_add.setImageResource(R.drawable.task_info_picture_hide);
            //延时显示图片区域
            new TaskPicShowTimer(this,200);
        }
    }

    @Override
    public void onClick(View v) {
        togglePicLayout();
    }
}
