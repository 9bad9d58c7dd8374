/*
 * Applies a priority chosen in the picker dialog to the task form, storing it and updating the
 * displayed level.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.task.TaskPriority;
import com.velmemex.fishbone.ui.dialog.PriorityPickerCallback;

/**
 * 优先级对话框监听器
 */
class PriorityDialogListener implements PriorityPickerCallback {

    final TaskAddFragment taskAddFragment;

    PriorityDialogListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onPriorityPicked(TaskPriority priority) {
        // TASK_PRIORITY_LEVEL_MAX is ignored, so both the stored priority and the displayed level
        // stay at their previous values.
        if (priority != TaskPriority.TASK_PRIORITY_LEVEL_MAX) {
            taskAddFragment.mTaskPriority = priority;
            taskAddFragment.setTaskLevel(priority);
        }
    }
}
