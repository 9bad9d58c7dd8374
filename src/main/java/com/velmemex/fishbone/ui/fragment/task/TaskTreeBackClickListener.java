/*
 * Back tap on the task tree screen; it only pops the tree fragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

/**
 * 任务树返回
 *
 */
class TaskTreeBackClickListener implements View.OnClickListener {

    final TaskTreeFragment fragment;

    TaskTreeBackClickListener(TaskTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
