/*
 * Handles the server's answer to a chat send. It finishes the pending timeout, saves the final
 * status and redraws the shown item. On failure it then tells the user.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.protocol.MessageSendStatus;
import app.util.Logger;
import de.greenrobot.event.EventBus;

/**
 * 聊天消息发送的回复：成功时记下服务器版本号并标为已发送，失败时标为发送失败并提示；两种情况都停掉超时计时。
 */
class SendReplyCallback implements Handler.Callback {
	final ChatMessageManager manager;
	final String msgId;
	final String dstId;
	final int targetType;

	SendReplyCallback(ChatMessageManager manager, String msgId, String dstId, int targetType) {
		this.manager = manager;
		this.msgId = msgId;
		this.dstId = dstId;
		this.targetType = targetType;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject obj = (JSONObject) msg.obj;
		// Removing the timer claims the reply. If no timer is left, the message was already
		// settled, so this reply changes nothing.
		MessageTimeout timeout = (MessageTimeout) manager.sendTimers.remove(msgId);
		if (timeout == null) {
			Logger.getInstance().info("send reply without timer " + msgId);
			return true;
		}
		timeout.cancelTimer();
		IMMessage message = timeout.getMessage();
		// A null reply is treated as a failed send.
		boolean ok = obj != null && obj.getIntValue("result") == 0;
		if (ok) {
			message.setVersion(obj.getLongValue("version"));
			// the next message of this kind is shown after it (MsgFragment.getMaxMsgVersion)
			IMSyncManager.getInstance().updateMaxVersion(obj);
			// everyone the message went to has yet to read it
			message.setUnreadNum(obj.getIntValue("recver_unread_num"));
			message.setSendStatus(MessageSendStatus.MSG_SEND_SUCCESS);
		} else {
			message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
		}
		// Saved before the manager and the UI are updated, so a reload from storage shows the same
		// status.
		message.save();
		manager.updateMsgStatus(msgId, message.getTarget(), message.getSessionType(), message.getSendStatus());
		ReceiveMessageEventBus event = new ReceiveMessageEventBus(message);
		// Marks the event as a refresh, so the item already on screen with this uuid is redrawn
		// rather than added again.
		event.setFailed(true);
		EventBus.getDefault().post(event);
		if (!ok) {
			// Only failures reach the user, with the server's msg text when there is one.
			manager.notifySendFailure(message, obj == null ? null : obj.getString("msg"));
		}
		return true;
	}
}
