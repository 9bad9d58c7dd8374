package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives VIT_IM_SYNC_NOTIFY pushes and hands them to the sync manager.
 */
class CameraChangeListener implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		IMSyncManager.getInstance().handleNotification((JSONObject) msg.obj);
		return true;
	}
}
