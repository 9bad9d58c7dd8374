/*
 * Loads the task info screen after a delay. The fragment's mViewByShowId flag chooses between
 * fetching the task by its show id and filling the web view.
 */
package com.velmemex.fishbone.ui.fragment.task;

import app.util.DelayedTask;

/**
 * 类TaskInfoLoadTask.java的实现描述：延迟加载绘制界面
 */
class TaskInfoLoadTask extends DelayedTask {
    final TaskInfoFragment fragment;

    TaskInfoLoadTask(TaskInfoFragment taskInfoFragment, long delayMilliseconds) {
        super(delayMilliseconds);
        this.fragment = taskInfoFragment;
    }

    @Override
    public void execute() {
        // Exactly one of the two calls runs on each execution.
        if (fragment.mViewByShowId) {
            fragment.getTaskByShowId();
        } else {
            fragment.setWebViewData();
        }
    }
}
