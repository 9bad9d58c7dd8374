/*
 * Forwards a selected date string to fragment.selectTime, together with the task captured when the
 * listener was built.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.ui.dialog.DateSelectListener;

class TimeSelectListener implements DateSelectListener{
    final TaskInfoFragment fragment;
    final Task task;

    TimeSelectListener(TaskInfoFragment fragment,Task task){
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onSelected(String data) {
        fragment.selectTime(data,task);
    }
}
