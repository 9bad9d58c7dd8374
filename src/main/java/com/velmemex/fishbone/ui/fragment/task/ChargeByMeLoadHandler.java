/*
 * Receives the result of loading the charge-by-me task list. A successful load (what == 0) hands
 * the list in msg.obj to the pager adapter under TASK_TYPE_CHARGE_BY_ME. When showLoading is set,
 * every reply, failed or not, adds one to the counter, and the refresh spinner closes once the
 * counter reaches 5.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskType2;

import java.util.ArrayList;

//经我负责-列表

class ChargeByMeLoadHandler implements Handler.Callback {
    final TaskFragment fragment;
    final boolean showLoading;
    final private int[] loadedCount;
    ChargeByMeLoadHandler(TaskFragment fragment, boolean showLoading, int[] loadedCount) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.loadedCount = loadedCount;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
                ((TaskPagerAdapter2)fragment.pager.getAdapter()).applyTaskList(TaskType2.TASK_TYPE_CHARGE_BY_ME, (ArrayList) msg.obj);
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
