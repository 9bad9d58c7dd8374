/*
 * Handler callback for SubordinateTaskFragment's task count request. A message with what 0 carries
 * a JSONObject whose four counts are copied into the fragment before it redraws its progress text.
 * Any other what carries an error string, which is shown as a short toast.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.util.ToastUtil;

/**
 * 处理任务统计数量的加载结果
 */
class SubordinateTaskCallback implements Handler.Callback {

	final SubordinateTaskFragment owner;

	SubordinateTaskCallback(SubordinateTaskFragment context) {
		this.owner = context;
	}

	@Override
	public boolean handleMessage(Message msg) {

		if (msg.what == 0) {
			JSONObject jsonObj = (JSONObject) msg.obj;

			// A null object leaves the counts and the text unchanged.
			if (jsonObj != null) {
				owner.totalCount1 = jsonObj.getIntValue("manage_by_me");
				owner.doneCount1 = jsonObj.getIntValue("manage_by_me_delay");
				owner.totalCount2 = jsonObj.getIntValue("submit_by_me");
				owner.doneCount2 = jsonObj.getIntValue("submit_by_me_delay");

				owner.updateProgressText();
			}

		} else {
			String error = (String) msg.obj;
			ToastUtil.showShortToast(error);
		}

		// Returning true marks the message as handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}

}
