/*
 * Turns the process list reply into WorkflowNodes for the caller's handler. FinanceManager's
 * helpers parse each process's steps and scopes, as they do for finance processes. The node's
 * generic fields carry HR data: count holds the process type and index the is_custom flag. On
 * failure, what is the server's result, or 2 when there is no reply.
 */
package com.velmemex.fishbone.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.finance.FinanceManager;

import java.util.ArrayList;

import app.workflow.WorkflowNode;

/**
 * Turns the HR process list into WorkflowNodes (type as count, is_custom as index, as the finance
 * list does) with what 0, or hands on the failure.
 */
class HrProcessListCallback implements Handler.Callback {
    final Handler handler;

    HrProcessListCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message m = Message.obtain();
        JSONObject ret = (JSONObject) msg.obj;
        if (ret != null && ret.getIntValue("result") == 0) {
            ArrayList list = new ArrayList();
            JSONArray processes = ret.getJSONArray("processes");
            // A missing processes array yields an empty list with what 0, not a failure.
            for (int i = 0; processes != null && i < processes.size(); i++) {
                JSONObject process = processes.getJSONObject(i);
                WorkflowNode node = new WorkflowNode();
                node.setUuid(process.getString("uuid"));
                node.setName(process.getString("name"));
                node.setCount(process.getIntValue("type"));
                // Steps become the node's list and scopes its extras, so readers of a node must
                // look in those two fields.
                node.setList(FinanceManager.getInstance().parseChargeGroups(process.getJSONArray("process_steps")));
                node.setExtras(FinanceManager.getInstance().parseProcessGroups(process.getJSONArray("process_scopes")));
                node.setIndex(process.getIntValue("is_custom"));
                list.add(node);
            }
            m.what = 0;
            m.obj = list;
        } else {
            // A missing reply gives what 2 and a fixed text; otherwise the server's result and msg
            // pass through.
            m.what = ret == null ? 2 : ret.getIntValue("result");
            m.obj = ret == null ? "获取审批流程失败" : ret.getString("msg");
        }
        handler.sendMessage(m);
        return true;
    }
}
