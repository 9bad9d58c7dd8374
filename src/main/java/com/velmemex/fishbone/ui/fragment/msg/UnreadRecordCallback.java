package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * The read-receipt reply of one group message goes to the screen.
 */
class UnreadRecordCallback implements Handler.Callback {
    final MsgUnReadFragment fragment;

    UnreadRecordCallback(MsgUnReadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (fragment.isAdded()) {
            fragment.showRecord((JSONObject) msg.obj);
        }
        return true;
    }
}
