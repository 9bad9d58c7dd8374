/*
 * Resets the comment input area on every touch: it hides the keyboard and picture row and
 * collapses the attachment panel. The touch still passes through, so the touched view keeps its
 * normal behaviour.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.MotionEvent;
import android.view.View;

import com.velmemex.fishbone.R;

class CommentAreaTouchListener implements View.OnTouchListener {
    final TaskInfoFragment taskFragment;

    CommentAreaTouchListener(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        taskFragment.setHideKey();
        taskFragment.task_info_pic_layout.setVisibility(View.GONE);
        taskFragment.mCommentAdjunctView.closeAdjunct();
        // With zero attachments queued, the panel is hidden entirely instead of only being closed.
        if(taskFragment.mCommentAdjunctView.getAdapter().getCount()==0){
            taskFragment.mCommentAdjunctView.hideAdjunct();
        }
        taskFragment.task_info_picture_add.setImageResource(R.drawable.task_info_picture_add_icon);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
