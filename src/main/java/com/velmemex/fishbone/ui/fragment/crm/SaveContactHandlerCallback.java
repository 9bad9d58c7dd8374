package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.crm.CrmContactCreatedEvent;

import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The answer to saving the card's contact alone: on success it is announced and the screen
 * closes; otherwise the server's message shows.
 */
class SaveContactHandlerCallback implements Handler.Callback {
    final CrmVCardFragment fragment;

    SaveContactHandlerCallback(CrmVCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        if (msg.what == 0) {
            ToastUtil.showShortToast("保存联系人成功");
            CrmContactCreatedEvent event = new CrmContactCreatedEvent();
            event.setContact((JSONObject) msg.obj);
            EventBus.getDefault().post(event);
            fragment.popSelf();
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
