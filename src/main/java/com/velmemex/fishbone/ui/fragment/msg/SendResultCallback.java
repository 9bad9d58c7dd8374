/*
 * Handler callback for the server's answer to a send. It always closes the loading state first,
 * then reads the JSON reply in obj. A result of 0 updates the message from the database, removes
 * it from the adapter by uuid and posts an empty ReceiveMessageEventBus. A non-zero result shows
 * the server's msg, and a null or empty reply shows the generic send-fail toast.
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
import app.util.ToastUtil;

class SendResultCallback implements Handler.Callback {
    final MsgFragment fragment;
    /**
     * The message that was sent. handleMessage's parameter has the same name, so the code reaches
     * this field as this.message.
     */
    final IMMessage message;

    SendResultCallback(MsgFragment fragment, IMMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public boolean handleMessage(Message message) {
        fragment.closeLoadingOperate();
        JSONObject jsonObject = (JSONObject) message.obj;
        if (jsonObject != null && !jsonObject.isEmpty()) {
            if (jsonObject.getIntValue("result") != 0) {
                CommonUtils.showToast(jsonObject.getString("msg"), R.string.msg_send_fail);
            } else {
                ChatMessageManager.getInstance().updateMsgFromDb(this.message);
                fragment.msgListAdapter.removeMessage(this.message.getUuid());
                EventBus.getDefault().post(new ReceiveMessageEventBus(null));
            }
        } else {
            ToastUtil.showShortToast(R.string.msg_send_fail);
        }
        return true;
    }

}
