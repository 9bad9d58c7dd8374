package com.velmemex.fishbone.ui.fragment.post;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

/**
 * Handles the reply to a text comment on a post: on success the box is emptied and the page
 * reloads its comments.
 */
class SendCommentHandler implements Handler.Callback {
    final PostBarDetailFragment fragment;

    SendCommentHandler(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        fragment.closeLoadingOperate();
        JSONObject reply = (JSONObject) message.obj;
        if (reply == null || reply.isEmpty()) {
            ToastUtil.showShortToast(R.string.comment_send_failure);
        } else if (reply.getIntValue("result") == 0) {
            ToastUtil.showShortToast(R.string.comment_send_success);
            fragment.mEditText.setText("");
            fragment.mWebViewBase.callJsFunction("refreshPage", "");
        } else {
            CommonUtils.showToast(reply.getString("msg"), R.string.comment_send_failure);
        }
        return true;
    }
}
