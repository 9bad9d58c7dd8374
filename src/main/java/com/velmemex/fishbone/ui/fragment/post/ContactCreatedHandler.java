/*
 * Handles the server's reply to creating a post. The loading indicator is always closed first. A
 * null or empty reply toasts failure, and so does a nonzero result, which shows the server's msg
 * when present. Result 0 toasts success, restores the input mode and closes the screen.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.postbar.PostBarEvent;

import app.common.CommonUtils;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Handles the reply to a new post: on success the screen closes and the post lists reload.
 */
class ContactCreatedHandler implements Handler.Callback {
    final PostCreateFragment fragment;

    ContactCreatedHandler(PostCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        fragment.closeLoadingOperate();
        JSONObject reply = (JSONObject) message.obj;
        if (reply == null || reply.isEmpty()) {
            ToastUtil.showShortToast(R.string.post_create_failed);
        } else if (reply.getIntValue("result") == 0) {
            ToastUtil.showShortToast(R.string.post_create_success);
            fragment.setInputMode();
            fragment.popSelf();
            // Type 1 is the event that PostBarPagerAdapter.handleEvent answers by reloading every
            // post list page.
            EventBus.getDefault().post(new PostBarEvent(1));
        } else {
            CommonUtils.showToast(reply.getString("msg"), R.string.post_create_failed);
        }
        return true;
    }
}
