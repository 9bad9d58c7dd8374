/*
 * Handles the reply to deleting one notice, which MsgMIMEFragment.deleteOneMsg requests. It always
 * closes the loading view, then either removes the notice or shows an error toast.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.ReceiveMessageEventBus;

import app.common.CommonUtils;
import de.greenrobot.event.EventBus;

/**
 * Reply to deleting one notice: on success it leaves the list and the recent session is updated.
 */
class MimeDeleteCallback implements Handler.Callback {
    final MsgMIMEFragment fragment;
    final IMMessage msg;

    MimeDeleteCallback(MsgMIMEFragment fragment, IMMessage msg) {
        this.fragment = fragment;
        this.msg = msg;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Closed first, so the spinner goes away on success and on failure.
        fragment.closeLoadingOperate();
        JSONObject obj = (JSONObject) message.obj;
        // A null reply or any non-zero result counts as failure.
        if (obj != null && obj.getIntValue("result") == 0) {
            ChatMessageManager.getInstance().updateMsgFromDb(msg);
            fragment.adapter.removeItem(msg.getUuid());
            // MsgMIMEFragment's own event handler returns at once on a null message, so this post
            // adds no row to this list.
            EventBus.getDefault().post(new ReceiveMessageEventBus(null));
        } else {
            // Passes the server's msg text, or null when there is no reply, together with the
            // failure string.
            CommonUtils.showToast(obj == null ? null : obj.getString("msg"), R.string.msg_send_fail);
        }
        return true;
    }
}
