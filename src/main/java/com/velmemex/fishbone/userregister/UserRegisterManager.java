package com.velmemex.fishbone.userregister;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Join requests of the company that wait for the current user's approval.
 */
public class UserRegisterManager {
	/**
	 * Shown as the badge of the contacts screen's join-request bar.
	 */
	public static int pendingApprovalCount = 0;

	/**
	 * Asks the server how many join requests wait (ACT_USER_REGISTER_INVITE_CHECK_COUNT_REQ), keeps
	 * the answer in pendingApprovalCount and tells the screens with a UserRegisterApprovalEvent.
	 */
	public static void refreshPendingApprovalCount() {
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_USER_REGISTER_INVITE_CHECK_COUNT_REQ, new JSONObject(),
				new Handler(Looper.getMainLooper(), new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						JSONObject ret = (JSONObject) msg.obj;
						if (ret != null && ret.getIntValue("result") == 0) {
							pendingApprovalCount = ret.getIntValue("count");
							EventBus.getDefault().post(new UserRegisterApprovalEvent());
						}
						return true;
					}
				}));
	}
}
