/*
 * Handler callback that passes every load result message to the select fragment's handleLoadResult
 * and returns true, so the Handler does no further handling.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

class TaskSelectMessageHandler2 implements Handler.Callback {

    final TaskSelectFragment fragment;

    TaskSelectMessageHandler2(TaskSelectFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.handleLoadResult(msg);
        return true;
    }
}
