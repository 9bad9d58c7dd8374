/*
 * Opens the conversation of a tapped recent session. It builds a bundle with the target uuid, the
 * session type as an int and the list fragment's tag, then starts MsgMIMEFragment for MIME
 * sessions and MsgFragment for every other type.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.RecentSessionRecord;

import app.protocol.ChatTargetType;

/**
 * 点击会话: 应用通知打开通知列表, 其余打开聊天
 */
class RecentItemClickListener implements AdapterView.OnItemClickListener {
    final MsgListFragment fragment;

    RecentItemClickListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentSessionRecord record = fragment.adapter.getItemAt(position);
        IMMessage message = record.getSession();
        Bundle bundle = new Bundle();
        // MsgMIMEFragment reads this uuid key; MsgFragment gets the same bundle.
        bundle.putString("uuid", message.getTarget().getUuid());
        bundle.putInt("type", message.getSessionType().getInt());
        bundle.putString("fragment_name", fragment.getTag());
        // Only MIME_NORMAL opens the notice screen; every other session type opens the chat
        // screen.
        if (message.getSessionType() == ChatTargetType.MIME_NORMAL) {
            fragment.baseActivity.startFragment(MsgMIMEFragment.class, "MSG_MIME", true, bundle);
        } else {
            fragment.baseActivity.startFragment(MsgFragment.class, "MSG_FRAGMENT", true, bundle);
        }
    }
}
