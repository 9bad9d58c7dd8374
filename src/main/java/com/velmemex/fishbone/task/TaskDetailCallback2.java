/*
 * Applies a task detail reply from Task.fetchDetail to the Task, then forwards the reply. Only a
 * non-empty reply with result 0 changes anything: status, progress, detail text, plan start date,
 * attachments, partners and type are read from the nested tk_base and rel objects, and the comment
 * list is created first if it is absent. Null, empty or failed replies are forwarded untouched.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;

import app.protocol.TaskType;

import java.util.Date;

class TaskDetailCallback2 implements Handler.Callback {
    final Task task;

    final Handler callback;

    TaskDetailCallback2(Task aTask, Handler handler) {
        task = aTask;
        callback = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        if (jsonObject != null && !jsonObject.isEmpty()) {
            int retCode = jsonObject.getIntValue("result");
            if (retCode == 0) { // 成功执行
                JSONObject tailResp = jsonObject.getJSONObject(" task"); // 头信息的解析
                JSONObject taskBase = tailResp.getJSONObject("tk_base");
                JSONObject futuresExtra = tailResp.getJSONObject("rel");

                if (task.detail == null) {
                    task.detail = new TaskCommentList();
                }

                TaskStatus newStatus = TaskStatus.fromString(taskBase.getString("status"));
                task.setStatus(newStatus);
                task.setProgress(taskBase.getIntValue("progress_percent"));
                task.detail.setTaskId(task.taskId);
                task.detail.setDetail(taskBase.getString("detail"));
                // A missing tk_plan_start_date gives a Date at the epoch, not null.
                task.setPlanStartDate(new Date(taskBase.getLongValue("tk_plan_start_date")));

                // 附件的解析
                if (taskBase.getIntValue("file_num") > 0) {
                    task.hasFiles = true;
                } else {
                    task.hasFiles = false;
                }

                // Attachments are cleared even when file_num is 0, so files no longer reported
                // disappear here. tk_attach is read only when file_num is positive.
                task.detail.clearAttachments();
                if (task.hasFiles) {
                    JSONArray attachments = futuresExtra.getJSONArray("tk_attach");
                    for (int i = 0; i < attachments.size(); i++) {
                        JSONObject attach = attachments.getJSONObject(i);
                        TaskAttachment fobj = new TaskAttachment(attach);
                        fobj.setTaskId(task.taskId);
                        task.detail.addAttachment(fobj);
                    }
                }

                // 参与人员解析
                JSONArray partners = futuresExtra.getJSONArray("tk_partner");
                // Partners are rebuilt from scratch on every reply, and tk_partner must be
                // present.
                task.detail.clearPartners(); // 清空
                for (int i = 0; i < partners.size(); i++) {
                    JSONObject user = partners.getJSONObject(i);
                    Person p = ContactManager.getInstance().getOrCreatePerson(user.getString("uuid"));
                    task.detail.addPartner(p);
                }

                task.setType(TaskType.fromValue(taskBase.getIntValue("tk_type")));
            }
        }
        Message forwarded = Message.obtain();
        forwarded.obj = jsonObject;
        if (callback != null) { // 如果有回调
            callback.sendMessage(forwarded);
        }
        return true;
    }
}
