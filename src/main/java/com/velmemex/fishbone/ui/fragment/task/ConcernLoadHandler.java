/*
 * Takes the result of loading the concerned-task list and passes a successful list (what == 0) to
 * the pager adapter under TASK_TYPE_CONCERN. While showLoading is set it also counts replies
 * toward closing the refresh spinner.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskType2;

import java.util.ArrayList;

//我关注的-列表

class ConcernLoadHandler implements Handler.Callback {
    final TaskFragment fragment;
    final boolean showLoading;
    /**
     * A one-element array, so increments are shared. If several handlers get the same array, they
     * count into one tally, and the fifth reply closes the spinner.
     */
    final private int[] loadedCount;
    ConcernLoadHandler(TaskFragment fragment, boolean showLoading, int[] loadedCount) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.loadedCount = loadedCount;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
         ((TaskPagerAdapter2)fragment.pager.getAdapter()).applyTaskList(TaskType2.TASK_TYPE_CONCERN, (ArrayList) msg.obj);
        }
        if (showLoading) {
            loadedCount[0]++;
            if (loadedCount[0] >= 5) {
                fragment.closeLoadingOnImageView(R.id.task_refresh);
            }
        }

        return true;
    }
}
