/*
 * Turns the server reply to adding a custom approval process into a Message for the caller's
 * handler. The reply arrives as a JSONObject in msg.obj. Result 0 is mapped to a WorkflowNode and
 * any other result passes on the server's "msg" text. A null reply becomes what=1 with a fixed
 * failure text.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import app.workflow.WorkflowNode;

class AddCustomProcCallback implements Handler.Callback {
    final FinanceManager manager;
    final Handler handler;

    AddCustomProcCallback(FinanceManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message m = Message.obtain();
        JSONObject ret = (JSONObject) msg.obj;

        if (ret != null) {
            Logger.getInstance().debug("addCustomProc ret=" + ret.toJSONString());
            int result = ret.getIntValue("result");

            // A node is sent even when "process" is absent, and then none of its fields are set.
            if (result == 0) {
                JSONObject process = ret.getJSONObject("process");
                WorkflowNode Node = new WorkflowNode();
                if (process != null) {
                    Node.setUuid(process.getString("uuid"));
                    Node.setName(process.getString("name"));
                    // "type" is stored through setCount and "is_custom" through setIndex, so
                    // receivers must read those values back from count and index.
                    Node.setCount(process.getIntValue("type"));
                    ArrayList stepGroups = manager.parseChargeGroups(process.getJSONArray("process_steps"));
                    ArrayList procGroups = manager.parseProcessGroups(process.getJSONArray("process_scopes"));
                    Node.setList(stepGroups);
                    Node.setExtras(procGroups);
                    Node.setIndex(process.getIntValue("is_custom"));
                }
                m.obj = Node;
            } else {
                m.obj = ret.getString("msg");
            }

            // what carries the server result code: 0 pairs with a WorkflowNode in obj, and any
            // other value pairs with a message string.
            m.what = result;
        } else {
            m.what = 1;
            m.obj = "添加自定义审批流程失败";
        }

        if (handler != null) {
            handler.sendMessage(m);
        }

        return true;
    }
}
