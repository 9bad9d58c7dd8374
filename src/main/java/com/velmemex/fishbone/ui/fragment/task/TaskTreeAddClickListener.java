/*
 * Add button on the task tree screen, acting on the visible pager page. Page 0 creates a child
 * task and page 1 opens the task selection; any other page index does nothing.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

/**
 * 任务树添加
 *
 */
class TaskTreeAddClickListener implements View.OnClickListener {

    final TaskTreeFragment fragment;

    TaskTreeAddClickListener(TaskTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (fragment.viewPager.getCurrentItem()) {


            case 0:
                fragment.createChildTask();
            break;
            case 1:

                fragment.openTaskSelect();
                break;

        }
    }
}
