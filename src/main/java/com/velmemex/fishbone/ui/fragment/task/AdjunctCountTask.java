/*
 * Switches the task form's attachment controls to their active look once a delay passes: the delay
 * goes to DelayedTask, and when execute runs it sets the "on" icon, recolors the attachment count
 * text and makes the attachment layout visible.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.util.DelayedTask;
import com.velmemex.fishbone.R;

/**
 * 定时器，用于刷新页面
 */
class AdjunctCountTask extends DelayedTask {
    final TaskAddFragment taskAddFragment;

    AdjunctCountTask(TaskAddFragment taskAddFragment, long delayTimerTask) {
        super(delayTimerTask);
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void execute() {
        // The fragment's views are read through the stored reference when execute runs, so they
        // must exist by then.
        taskAddFragment.task_add_adjunct_img
                .setImageResource(R.drawable.tk_adjunct_on);
        taskAddFragment.task_add_adjunct_num
                .setTextColor(taskAddFragment.getResources().getColor(
                        R.color.doc_state_text));
        //显示附件
        taskAddFragment.mFragmentAttachLayout.setVisibility(View.VISIBLE);
    }
}
