/*
 * Runs when a recent session names a group that is missing locally. The message carries the
 * session JSON in obj and the group uuid in its data bundle under "uuid". For what 0 it fetches
 * the group, and once the group arrives it feeds that same JSON back to the manager.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.group.GroupManager;

import app.util.Logger;

/**
 * 最近会话里的群组在本地不存在时：普通群向服务器取群信息，取到后重新载入该会话；部门群 (what 4) 不取。
 */
class HandlerCallback implements Handler.Callback {
	final ChatMessageManager manager;

	HandlerCallback(ChatMessageManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Final, so the inner callback can pass this same session JSON on after the group reply.
		final JSONObject obj = (JSONObject) msg.obj;
		String uuid = msg.getData().getString("uuid");
		if (msg.what == 0) {
			GroupManager.getInstance().fetchGroupFromServer(uuid, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message reply) {
					// A reply other than 0 drops the session without a retry.
					if (reply.what == 0) {
						manager.handleGroupMessage(obj);
					}
					return true;
				}
			}));
		} else {
			Logger.getInstance().info("dept group not found " + uuid);
		}
		return true;
	}
}
