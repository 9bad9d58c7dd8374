/*
 * Handles the reply to a task action. A JSON reply whose "result" is 0 refreshes the pager page at
 * the stored position; any other reply shows a failure message. In every case the refresh spinner
 * on task_refresh is then closed.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

class ActionResultHandler implements Handler.Callback {
    final TaskFragment fragment;
    final private int position;
    ActionResultHandler(TaskFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject =(JSONObject) msg.obj;
        if (null == jsonObject || jsonObject.isEmpty() || jsonObject.getIntValue("result") != 0) {
            // Uses the server's "msg" text and passes the generic failure string as the second
            // argument. A null or empty reply has no text, so only the generic dialog is shown.
            if (jsonObject != null && !jsonObject.isEmpty()) CommonUtils.showMessage(jsonObject.getString("msg"), R.string.FINGER_COMMON_DO_FAIL);
            else ToastUtil.showResDialog(R.string.FINGER_COMMON_DO_FAIL);
        } else {
            ((TaskPagerAdapter2)fragment.pager.getAdapter()).refreshAdapter(position);
        }
        fragment.closeLoadingOnImageView(R.id.task_refresh);
        return true;
    }
}
