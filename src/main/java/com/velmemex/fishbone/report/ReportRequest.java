/*
 * Sends report list and task requests through ProtocolUpLayer and delivers each parsed reply to
 * the caller's Handler. Each request wraps the caller's Handler in a ReplyCallback, whose kind
 * decides whether the reply's rows become Reports, task uuids or Tasks. The two task requests
 * share sendTaskRequest and differ only in that kind. The wrapping Handler is built with the
 * calling thread's Looper, so the requests must be made from a thread that has one.
 */
package com.velmemex.fishbone.report;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.task.Task;

import java.util.ArrayList;
import java.util.Date;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

/**
 * 工作汇报请求: sends the report requests over ProtocolUpLayer and hands the parsed result to the
 * caller's Handler as what 0 with the list in obj, or what 1 with the server message in obj.
 */
public class ReportRequest {

    /**
     * One page of reports. selectedUserId "" means everybody the current user may see (self and
     * subordinates); reviewFilterJson is {"review":0|1} or {}.
     */
    public void requestReportList(String selectedUserId, String managerId, String reviewFilterJson,
            int start, int limit, Handler handler) {
        JSONObject filter = JSONObject.parseObject(reviewFilterJson);
        JSONObject body = new JSONObject();
        body.put("obj_user_id", selectedUserId);
        // A null or "" id gives scope "all"; any other id gives "user". obj_user_id is sent as
        // given either way.
        body.put("scope", selectedUserId == null || selectedUserId.isEmpty() ? "all" : "user");
        // An empty filter, or one without "review", sends status_em as ""; {"review":1} sends "1".
        body.put("status_em", filter != null && filter.containsKey("review") ? filter.getString("review") : "");
        body.put("manager_id", managerId);
        body.put("start", start);
        body.put("limit", limit);
        // The reply arrives on the calling thread's Looper, and ReplyCallback then posts the
        // parsed result to the caller's handler.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_REPORT_LIST_GET_REQ, body,
                new Handler(new ReplyCallback(handler, ReplyCallback.REPORTS)));
    }

    /** Uuids of the owner's tasks between the two dates (epoch ms). */
    public void requestTaskIds(String ownerId, long startDate, long endDate, Handler handler) {
        // This is the same request as requestReviewTasks, but its reply list holds uuid strings
        // instead of Tasks.
        sendTaskRequest(ownerId, startDate, endDate, new ReplyCallback(handler, ReplyCallback.TASK_IDS));
    }

    /** The owner's tasks between the two dates, as Task objects. */
    public void requestReviewTasks(String ownerId, long startDate, long endDate, Handler handler) {
        sendTaskRequest(ownerId, startDate, endDate, new ReplyCallback(handler, ReplyCallback.TASKS));
    }

    private void sendTaskRequest(String ownerId, long startDate, long endDate, ReplyCallback callback) {
        JSONObject body = new JSONObject();
        body.put("obj_user_id", ownerId);
        body.put("start_date", startDate);
        body.put("end_date", endDate);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_REPORT_TASK_GET_REQ, body, new Handler(callback));
    }

    /** A report row of the list reply (CommonApplyConverter's field names). */
    static Report parseReport(JSONObject row) {
        Report report = new Report();
        report.setId(row.getString("uuid"));
        report.setName(row.getString("name"));
        report.setCycle(row.getString("cycle"));
        report.setSummary(row.getString("summary"));
        report.setAddition(row.getString("addition"));
        // Missing numeric fields read as 0, so a missing build_type gives MANUAL. A status_em
        // without a matching value gives CREATED.
        report.setBuildType(BuildType.fromValue(row.getIntValue("build_type")));
        report.setStatus(ReportStatus.fromValue(row.getIntValue("status_em")));
        report.setReportType(ReportType.fromValue(row.getString("report_type")));
        // A missing date reads as 0 and becomes the epoch, not null.
        report.setStartDate(new Date(row.getLongValue("start_date")));
        report.setEndDate(new Date(row.getLongValue("end_date")));
        // Only the first creator counts. Without rel or creators the id stays "", and
        // getOrCreatePerson is still called with it.
        String creatorId = "";
        JSONObject rel = row.getJSONObject("rel");
        JSONArray creators = rel == null ? null : rel.getJSONArray("creator");
        if (creators != null && creators.size() > 0) {
            creatorId = creators.getJSONObject(0).getString("uuid");
        }
        report.setCreator(ContactManager.getInstance().getOrCreatePerson(creatorId));
        return report;
    }

    /**
     * Turns the reply's "list" into reports, task ids or tasks for the caller.
     */
    static class ReplyCallback implements Handler.Callback {
        /**
         * requestReportList uses REPORTS, requestTaskIds uses TASK_IDS and requestReviewTasks uses
         * TASKS.
         */
        static final int REPORTS = 0;
        static final int TASK_IDS = 1;
        static final int TASKS = 2;
        final Handler target;
        final int kind;

        ReplyCallback(Handler target, int kind) {
            this.target = target;
            this.kind = kind;
        }

        @Override
        public boolean handleMessage(Message message) {
            // message.obj must be the reply JSONObject or null, since any other type fails the
            // cast.
            JSONObject reply = (JSONObject) message.obj;
            Message result = Message.obtain();
            // The reply fails when it is null, its result is not 0 or it has no "list". what 1
            // then carries the server's "msg", or null when there was no reply. A result of 0 with
            // an empty list succeeds with an empty ArrayList.
            if (reply == null || reply.getIntValue("result") != 0 || !reply.containsKey("list")) {
                result.what = 1;
                result.obj = reply == null ? null : reply.getString("msg");
            } else {
                JSONArray list = reply.getJSONArray("list");
                ArrayList items = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject row = list.getJSONObject(i);
                    if (kind == REPORTS) {
                        items.add(parseReport(row));
                    } else if (kind == TASK_IDS) {
                        // Each row must hold a tk_base object, and only its uuid is kept.
                        items.add(row.getJSONObject("tk_base").getString("uuid"));
                    } else {
                        // Any kind other than REPORTS or TASK_IDS builds a Task from the whole
                        // row.
                        Task task = new Task();
                        task.updateFromJson(row);
                        items.add(task);
                    }
                }
                result.what = 0;
                result.obj = items;
            }
            target.sendMessage(result);
            // Returning true marks the message as handled, so the wrapping Handler does nothing
            // more with it.
            return true;
        }
    }
}
