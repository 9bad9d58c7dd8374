/*
 * Handles the reply to GroupManager.exitGroup. On result 0 it marks the group deleted through
 * removeGroup with EXIT; otherwise it forwards the server message. A null reply becomes code 1
 * with a retry text.
 */
package com.velmemex.fishbone.group;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * 退出群组回调
 *
 */
class ExitGroupCallback implements Handler.Callback {
    final GroupManager manager;
    final String groupId;
    final Handler handler;

    ExitGroupCallback(GroupManager manager, String groupId, Handler handler){
        this.manager = manager;
        this.groupId = groupId;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message requestJSONM = Message.obtain();
        JSONObject requestJSONV = (JSONObject)msg.obj;
        if(requestJSONV!=null){
            Logger.getInstance().debug("exit group ret=" + requestJSONV.toJSONString());
            int result = requestJSONV.getIntValue("result");
            if(result == 0){
                JSONObject info = new JSONObject();
                info.put("group_id", groupId);
                manager.removeGroup(groupId, GroupChangeType.EXIT);
            }else{
                requestJSONM.obj = requestJSONV.getString("msg");
            }
            // On success obj stays null, so callers learn only that what is 0; the code reaches
            // the optional Handler unchanged.
            requestJSONM.what = result;
        }else{
            requestJSONM.what = 1;
            requestJSONM.obj = "退出群组失败，请重试";
        }

        if(handler!=null){
            handler.sendMessage(requestJSONM);
        }
        return true;
    }
}
