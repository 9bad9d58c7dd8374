package com.velmemex.fishbone.ui.dialog;

import com.velmemex.fishbone.task.TaskPriority;

/**
 * Receives the priority picked in a PriorityPickerDialog.
 */
public interface PriorityPickerCallback {
    void onPriorityPicked(TaskPriority priority);
}
