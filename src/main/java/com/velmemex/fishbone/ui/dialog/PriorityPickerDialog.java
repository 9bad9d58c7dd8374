/*
 * Shows a layout of four buttons and turns the tapped one into a TaskPriority for the callback.
 * The constructor makes this dialog the click listener of every button, so onClick is the only way
 * out: it maps the view id to a priority, closes the dialog, then reports the priority.
 */
package com.velmemex.fishbone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskPriority;

/**
 * 优先级选择: 普通, 重要, 紧急. A pick closes the dialog and reaches the callback; cancelling
 * reports TASK_PRIORITY_LEVEL_MAX (nothing picked).
 */
public class PriorityPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Gets exactly one priority per click, the cancel case included.
     */
    private final PriorityPickerCallback callback;

    public PriorityPickerDialog(Context context, PriorityPickerCallback callback) {
        super(context);
        this.callback = callback;
        setContentView(R.layout.task_level_dialog);
        findViewById(R.id.task_level_normal).setOnClickListener(this);
        findViewById(R.id.task_level_important).setOnClickListener(this);
        findViewById(R.id.task_level_urgent).setOnClickListener(this);
        findViewById(R.id.task_level_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TaskPriority priority;
        // Normal maps to LEVEL0, important to LEVEL1 and urgent to LEVEL3; the cancel button, like
        // any other id, falls to LEVEL_MAX.
        switch (v.getId()) {
            case R.id.task_level_normal:
                priority = TaskPriority.TASK_PRIORITY_LEVEL0;
                break;
            case R.id.task_level_important:
                priority = TaskPriority.TASK_PRIORITY_LEVEL1;
                break;
            case R.id.task_level_urgent:
                priority = TaskPriority.TASK_PRIORITY_LEVEL3;
                break;
            default:
                priority = TaskPriority.TASK_PRIORITY_LEVEL_MAX;
                break;
        }
        // The dialog closes before the callback runs, so whatever the callback does happens with
        // this dialog already gone.
        dismiss();
        callback.onPriorityPicked(priority);
    }
}
