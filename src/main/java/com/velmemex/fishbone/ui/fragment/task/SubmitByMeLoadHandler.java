/*
 * Receives the result of loading the submit-by-me task list. A successful load (what == 0) hands
 * msg.obj to the pager adapter under TASK_TYPE_SUBMIT_BY_ME. When showLoading is set, every reply
 * bumps the counter, and reaching 5 closes the refresh spinner.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskType2;

import java.util.ArrayList;

//我执行的-列表

class SubmitByMeLoadHandler implements Handler.Callback {
    final TaskFragment fragment;
    final boolean showLoading;
    final private int[] loadedCount ;
    SubmitByMeLoadHandler(TaskFragment fragment, boolean showLoading, int[] loadedCount) {
        this.fragment = fragment;
        this.showLoading =showLoading;
        this.loadedCount = loadedCount;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
             ((TaskPagerAdapter2)fragment.pager.getAdapter()).applyTaskList(TaskType2.TASK_TYPE_SUBMIT_BY_ME, (ArrayList) msg.obj);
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
