/*
 * Converts the server reply listing expense-claim application processes into a list of
 * WorkflowNode objects and posts it to the caller's handler. The reply comes as a JSONObject in
 * msg.obj. On result 0, one node is built per entry of "processes", with step and scope groups
 * parsed by the shared FinanceManager. Any other result forwards the server "msg", and a null
 * reply yields what=1 with a fixed failure text.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import app.workflow.WorkflowNode;

class ApplyProcListCallback implements Handler.Callback {
    final FinanceManager manager;
    final Handler handler;

    ApplyProcListCallback(FinanceManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message m = Message.obtain();
        final JSONObject ret = (JSONObject) msg.obj;
        if (ret != null) {
            Logger.getInstance().debug("getFinanceApplyProcListMy ret=" + ret.toJSONString());
            int result = ret.getIntValue("result");
            if (result == 0) {

                ArrayList list = new ArrayList();
                JSONArray jarray = ret.getJSONArray("processes");
                // Nodes keep the server's order; an empty "processes" array gives an empty list
                // that is still sent with what=0.
                for (int i = 0; i < jarray.size(); i++) {
                    WorkflowNode Node = new WorkflowNode();
                    JSONObject process = jarray.getJSONObject(i);
                    Node.setUuid(process.getString("uuid"));
                    Node.setName(process.getString("name"));
                    // Same field mapping as the add-process reply: "type" goes into count and
                    // "is_custom" into index.
                    Node.setCount(process.getIntValue("type"));
                    ArrayList stepGroups = manager.parseChargeGroups(process.getJSONArray("process_steps"));
                    ArrayList procGroups = manager.parseProcessGroups(process.getJSONArray("process_scopes"));
                    Node.setList(stepGroups);
                    Node.setExtras(procGroups);
                    Node.setIndex(process.getIntValue("is_custom"));
                    list.add(Node);
                }

                m.obj = list;
            } else {
                m.obj = ret.getString("msg");
            }

            // Receivers tell the cases apart by what: a list in obj only when it is 0, otherwise a
            // message string.
            m.what = result;
        } else {
            m.what = 1;
            m.obj = "获取日常报销申请流程失败";
        }

        if (handler != null) {
            handler.sendMessage(m);
        }

        return true;
    }
}
