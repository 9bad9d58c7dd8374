/*
 * Restores the comment panel whenever a touch starts on the watched view. Attachments are cleared,
 * the picture area is hidden, the add icon is reset, and setShowKey runs after a short delay
 * through ShowKeyTask.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.MotionEvent;
import android.view.View;

import com.velmemex.fishbone.R;

/**
 * 类CommentTouchListener.java的实现描述： 用户点击到任务详情界面时调用此方法
 */
class CommentTouchListener implements View.OnTouchListener {
    final TaskInfoFragment fragment;

    CommentTouchListener(TaskInfoFragment taskInfoFragment) {
        this.fragment = taskInfoFragment;
    }


    private void resetCommentPanel() {
        fragment.mCommentAdjunctView.clear();
        fragment.task_info_pic_layout.setVisibility(View.GONE);
        // A ShowKeyTask is built with a 100 ms delay; its execute calls setShowKey on this
        // listener's fragment.
        new ShowKeyTask(this, 100);
        fragment.task_info_picture_add.setImageResource(R.drawable.icon_task_info_add);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press that starts a gesture resets the panel; moves and releases pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetCommentPanel();// 再点击其他区域就将所有的恢复原状
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
