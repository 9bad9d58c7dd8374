/*
 * Handler callback that closes the adapter's loading indicator and reports a retransmit result
 * carried as a fastjson JSONObject in msg.obj.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

class ProgressMessageHandler implements Handler.Callback {
	final MsgListAdapter2 listAdapter;

	ProgressMessageHandler(MsgListAdapter2 adapter) {
		super();
		this.listAdapter = adapter;
	}

	@Override
	public boolean handleMessage(Message msg) {
		listAdapter.mFishLoading.close();

		JSONObject jsonRet = (JSONObject) msg.obj;
		int result = jsonRet.getIntValue("result");
		// A result of 0 shows the success toast; any other value passes the msg field and the
		// failure string to showErrorMessage.
		if (result == 0) {
			ToastUtil.showShortToast(R.string.msg_s_retransmit);
		} else {
			CommonUtils.showErrorMessage(jsonRet.getString("msg"), R.string.msg_f_retransmit);
		}

		// Returning true tells Handler that the message is fully handled.
		return true;
	}
}
