/*
 * Back tap on the task select screen; it only pops the select fragment, with no event or
 * input-mode change.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

class TaskSelectBackClickListener implements View.OnClickListener{

    final TaskSelectFragment fragment;

    TaskSelectBackClickListener(TaskSelectFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
