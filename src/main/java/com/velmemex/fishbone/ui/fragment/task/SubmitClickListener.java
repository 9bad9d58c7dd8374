/*
 * Submits the task form. It hides the soft keyboard, then creates either a child task or a normal
 * task.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

/***
 * 提交任务
 * 
 */
class SubmitClickListener implements View.OnClickListener {
    final TaskAddFragment taskAddFragment;

    SubmitClickListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onClick(View v) {
        // 收起软键盘
        taskAddFragment.setHideKey();
        // isAddChildTask picks the creation path; the same flag selects the success and failure
        // wording in the result callbacks.
        if (taskAddFragment.isAddChildTask)
            taskAddFragment.createChildTask();
        else {
            taskAddFragment.createNewNormalTask();
        }
    }
}
