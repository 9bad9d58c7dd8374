package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import app.common.CacheFiles;

/**
 * Saves the reply to the industry cache file of the pid and forwards the industry tree on result
 * 0. Otherwise obj is the "msg" text; what carries the result code, or 1 when the reply is
 * missing.
 */
class LoadIndustriesCallback implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;
    final String pid;

    LoadIndustriesCallback(CrmService crmService, String pid, Handler receiver) {
        this.crmManager = crmService;
        this.pid = pid;
        this.handler = receiver;
    }

    @Override
    public boolean handleMessage(Message message) {
        Message newMsg = Message.obtain();
        JSONObject ret = (JSONObject) message.obj;
        if (ret != null) {
            int result = ret.getIntValue("result");
            if (result == 0) {
                CacheFiles.saveJson(crmManager.industryFileName(pid), ret);
                newMsg.obj = crmManager.parseIndustryTree(ret);
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "获取行业列表失败";
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
