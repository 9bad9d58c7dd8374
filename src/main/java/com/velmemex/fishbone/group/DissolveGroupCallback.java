/*
 * Handles the reply to GroupManager.dissolveGroup. On result 0 it marks the group deleted locally
 * through removeGroup with DISSOLVE; otherwise it forwards the server message. A null reply
 * becomes code 1 with a retry text, and the result code is passed as what to the optional Handler.
 */
package com.velmemex.fishbone.group;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * 解散群组回调
 */
class DissolveGroupCallback implements Handler.Callback {
    final GroupManager manager;
    final String groupId;
    final Handler handler;

    DissolveGroupCallback(GroupManager manager, String groupId, Handler handler){
        this.manager = manager;
        this.groupId = groupId;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message ret = Message.obtain();
        JSONObject requestJSONV = (JSONObject)msg.obj;
        if(requestJSONV!=null){
            int result = requestJSONV.getIntValue("result");
            if(result == 0){
                manager.removeGroup(groupId, GroupChangeType.DISSOLVE);
            }else{
                ret.obj = requestJSONV.getString("msg");
            }
            ret.what = result;
        }else{
            ret.what = 1;
            ret.obj = "解散群组失败，请重试";
        }

        if(handler!=null){
            handler.sendMessage(ret);
        }
        return true;
    }
}
