/*
 * Forwards every click on the attachment button to the fragment's setAdjunctLayout, which decides
 * how the attachment area is shown or hidden.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

/**
 * 显示/隐藏附件按钮
 *
 */
class AdjunctToggleListener implements View.OnClickListener{
    final TaskAddFragment taskAddFragment;

    AdjunctToggleListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onClick(View v) {
        taskAddFragment.setAdjunctLayout();
    }
}
