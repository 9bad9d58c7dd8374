/*
 * Sends the typed text as a chat message. It checks that the text is not blank and that the group
 * and leave-job rules allow sending. It then escapes the text, builds an IMMessage, shows it at
 * the end of the list at once and passes it to resendMsg.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.text.TextUtils;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;

import java.util.Date;
import java.util.UUID;

import app.protocol.MessageSendStatus;
import app.protocol.MessageType;
import app.util.ToastUtil;

/**
 * 发送文本消息的事件
 */
class SendTextClickListener implements View.OnClickListener {
    final MsgFragment fragment;

    SendTextClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String content = fragment.msg_edit.getText().toString();
        // The trim check refuses input made only of spaces, e.g. "   ", with the empty-input
        // toast.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            // 判断能否发送消息

            if (!fragment.canSendGroupMsg()) {
                // The group permission is checked before the private leave-job rule, so only the
                // first refusal is shown.
                ToastUtil.showShortToast(R.string.pls_contact_admin);
            } else if (!fragment.canSendPriMsgLeaveJob()) {
                ToastUtil.showShortToast(R.string.reach_contact_tip);
            } else {
                IMMessage message = new IMMessage();
                // 特殊字符串的处理
                String result = message.escapeNonFaceImages(content);

                // The 3072 limit applies to the escaped result, not the raw input. Returning here
                // leaves the typed text in the box.
                if (result.length() > 3072) {
                    ToastUtil.showShortToast(R.string.if_max_length);
                    return;
                }

                message.setSendStatus(MessageSendStatus.MSG_SEND_UNFINISHED);
                message.setTarget(fragment.mChatObj);
                message.setSessionType(fragment.mSessionType);
                message.setDate(new Date());
                message.setContent(result);
                message.setUuid(UUID.randomUUID().toString());
                message.setMessageType(MessageType.MESSAGE_TYPE_TEXT);
                message.setSender(ContactManager.getInstance().getCurrentUser());
                // 此处已经是本地已有最高版本
                message.setVersion(fragment.getMaxMsgVersion());
                // The message is added and drawn before sending, so it appears at once with its
                // unfinished status.
                fragment.msgListAdapter.addLast(message);
                fragment.msgListAdapter.notifyDataSetChanged();
                fragment.setMsgListToEndDelay();

                // The box is cleared only after its text has been read into the message.
                fragment.msg_edit.setText("");

                ChatMessageManager.getInstance().resendMsg(message);
            }

        } else {
            ToastUtil.showShortToast(R.string.input_can_not_be_empty);
        }
    }
}
