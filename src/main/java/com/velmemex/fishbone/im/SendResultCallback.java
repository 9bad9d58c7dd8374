/*
 * Handles the reply to marking messages read. It changes no state and only writes a debug log.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.util.Logger;

/**
 * 设置消息已读的回复，只记日志
 */
class SendResultCallback implements Handler.Callback {
	final ChatMessageManager manager;

	SendResultCallback(ChatMessageManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject obj = (JSONObject) msg.obj;
		// A null reply is logged as the text null; nothing is retried.
		Logger.getInstance().debug("set msg read " + (obj == null ? "null" : obj.toJSONString()));
		return true;
	}
}
