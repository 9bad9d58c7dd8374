/*
 * Handles the reply to a comment post on the detail screen. It closes the operation spinner on
 * every message and toasts a failure for a missing or empty reply. On result 0 it clears the input
 * and asks the page to reload its comments.
 */
package com.velmemex.fishbone.ui.fragment.project;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class CommentSendCallback implements Handler.Callback {
    final ProjectDetailFragment owner;

    CommentSendCallback(final ProjectDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        owner.closeLoadingOperate();
        JSONObject reply = (JSONObject) message.obj;
        if (reply == null || reply.isEmpty()) {
            ToastUtil.showShortToast(R.string.comment_send_failure);
        } else {
            // Any nonzero result counts as failure, and its msg text goes to the toast helper.
            int i = reply.getIntValue("result");
            if (i == 0) {
                ToastUtil.showShortToast(R.string.comment_send_success);
                owner.mEditText.setText("");
                owner.mWebView.invokeJs("getProjectComments", "");
            } else {
                String s = reply.getString("msg");
                CommonUtils.showToast(s, R.string.comment_send_failure);
            }
        }
        return true;
    }
}
