package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;

/**
 * The title bar buttons of the task list: add a task, mark the tab read, the subordinates' tasks.
 */
class TaskTopClickListener implements View.OnClickListener {
    final TaskFragment fragment;

    TaskTopClickListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_top_add:
                fragment.openTaskAdd();
                break;
            case R.id.task_top_more:
                fragment.showConfirmDialog();
                break;
            case R.id.task_top_subordinate:
                fragment.openSubordinateTasks();
                break;
            default:
                break;
        }
    }
}
