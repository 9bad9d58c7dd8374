/*
 * Receives the file picker's result for the task form and reacts only to attachment selection.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.file.FileSelectCallback;

import java.util.Map;

class AttachCallback implements FileSelectCallback {
    final TaskAddFragment taskAddFragment;

    AttachCallback(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onPathSelected(String path) {

    }

    @Override
    public void onAttachesSelected(Map attaches) {
        // The selected map is handed over unchanged, so creating the task with its files happens
        // in the fragment.
        taskAddFragment.createOneSimpleTaskWithAttaches(attaches);
    }

    @Override
    public void onCancel() {

    }
}
