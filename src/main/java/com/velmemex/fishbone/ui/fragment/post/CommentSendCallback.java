package com.velmemex.fishbone.ui.fragment.post;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Handles the reply to a comment with attachments: as a text comment, and on success the sent
 * attachments leave the panel.
 */
class CommentSendCallback implements Handler.Callback {
    final PostBarDetailFragment fragment;

    CommentSendCallback(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        JSONObject reply = (JSONObject) message.obj;
        if (reply != null && reply.getIntValue("result") == 0) {
            fragment.refreshPostDetailPicAttaches(new ArrayList(fragment.getAttachFiles()));
        }
        return new SendCommentHandler(fragment).handleMessage(message);
    }
}
