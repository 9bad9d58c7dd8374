/*
 * Reads work_time and close_time from a successful settings reply and passes them to SignFragment.
 * A non-JSON object, a non-zero what or an empty result leaves the fragment untouched.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class SignFragmentSettingCallback implements android.os.Handler.Callback {
    final SignFragment fragment;

    SignFragmentSettingCallback(SignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The instanceof test also rejects a null obj, so the cast below only sees a JSONObject.
        if(msg.obj instanceof JSONObject) {
            JSONObject result = (JSONObject) msg.obj;
            if(msg.what == 0 && !result.isEmpty()) {
                String work_time = result.getString("work_time");
                fragment.setWorkTime(work_time);
                String close_time = result.getString("close_time");
                fragment.setCloseTime(close_time);
            }
        }
        return true;
    }
}
