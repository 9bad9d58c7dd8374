/*
 * Turns an update-check reply, carried as a JSON object in a Handler message, into a broadcast
 * that prompts the user to update. A reply is acted on only when its result is 0 and it has a
 * patch object. The patch's desc and url travel as extras, and the broadcast is limited to this
 * app's package.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.util.Logger;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;

class AppUpdateHandler implements Handler.Callback {
  final LogoActivity activity;

  AppUpdateHandler(LogoActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    JSONObject jn = (JSONObject) msg.obj;
    // A message without an object is consumed with no effect.
    if (jn == null)
      return true;
    int result = jn.getIntValue("result");
    if (result == 0) {
      Logger.getInstance().info("checkAppUpdateInfo " + jn.toJSONString());
      JSONObject jp = jn.getJSONObject("patch");
      if (jp != null) {
        String desc = jp.getString("desc");
        String url = jp.getString("url");
        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        intent.setAction(BaseActivity.actionAppUpdatePrompt);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        activity.sendBroadcast(intent);
        // Marks the new version app-wide once the prompt has been sent (the settings show its dot).
        BaseApplication.getInstance().hasNewVersion = true;
      }
    }
    return true;
  }
}
