/*
 * Converts Task, TaskCommentList and Comment objects into fastjson objects for the task pages.
 * toJson gives the base row, buildTaskJson adds the detail to it, and build picks loaded comments
 * and passes them to buildCommentsJson, which makes {total, list}. The private helpers turn
 * missing people and dates into empty objects and 0, so the pages always receive the same keys.
 */
package com.velmemex.fishbone.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Person;

import java.util.ArrayList;
import java.util.List;

import app.model2.FileRecord;

/**
 * Builds the JSON that the task pages (assets/task_template) receive: getTaskDetail(task),
 * getTaskComment / appendTaskComment({total, list}) and getTaskChildren({list}).
 */
public class CommentJsonBuilder {

    /**
     * A null person yields an empty object rather than null, so the page can read .name without
     * checking for null first.
     */
    private static JSONObject person(Person p) {
        JSONObject json = new JSONObject();
        if (p != null) {
            json.put("uuid", p.getUuid());
            json.put("name", p.getName());
        }
        return json;
    }

    /**
     * A missing date becomes 0 instead of null, so the page always gets a number of milliseconds.
     */
    private static long time(java.util.Date date) {
        return date == null ? 0L : date.getTime();
    }

    /**
     * Every element must be a FileRecord (TaskAttachment is one); the page gets each record's own
     * JSON from getData.
     */
    private static JSONArray files(List records) {
        JSONArray list = new JSONArray();
        for (Object record : records) {
            list.add(((FileRecord) record).getData());
        }
        return list;
    }

    /**
     * The task's own fields, as one row of a list.
     */
    public JSONObject toJson(Task task) {
        JSONObject json = new JSONObject();
        json.put("uuid", task.getTaskId());
        json.put("show_id", task.getShowId());
        json.put("name", task.getName());
        json.put("summary", task.getSummary());
        // A missing status gives null, but a missing priority or type gives 0, which is the value
        // of TASK_PRIORITY_LEVEL0.
        json.put("status", task.getStatus() == null ? null : task.getStatus().getValue());
        json.put("progress", task.getProgress());
        json.put("priority", task.getPriority() == null ? 0 : task.getPriority().getValue());
        json.put("type", task.getType() == null ? 0 : task.getType().getInt());
        json.put("parent_uuid", task.getParentId());
        json.put("manager", person(task.getManager()));
        json.put("creator", person(task.getCreator()));
        json.put("create_date", time(task.getCreateDate()));
        json.put("plan_end_date", time(task.getPlanEndDate()));
        json.put("starred", task.isPinned());
        return json;
    }

    /**
     * The task with its detail: text, attachments, partners and the number of comments.
     */
    public JSONObject buildTaskJson(Task task) {
        JSONObject json = toJson(task);
        TaskCommentList detail = task.getDetail();
        // Without a loaded detail the result has only the base fields; the detail, attachments,
        // partners and comment_total keys are then absent.
        if (detail != null) {
            json.put("detail", detail.getDetail());
            json.put("attachments", files(detail.getAttachments()));
            JSONArray partners = new JSONArray();
            for (Object p : detail.getPartners()) {
                partners.add(person((Person) p));
            }
            json.put("partners", partners);
            // Uses the server's total, not the number of comments loaded, so the page can show
            // more than it holds.
            json.put("comment_total", detail.getTotalCount());
        }
        return json;
    }

    /**
     * Every element of comments must be a Comment; total is passed through unchanged and need not
     * equal the list size.
     */
    public JSONObject buildCommentsJson(int total, ArrayList comments) {
        JSONArray list = new JSONArray();
        for (Object item : comments) {
            Comment comment = (Comment) item;
            JSONObject json = new JSONObject();
            json.put("uuid", comment.getUuid());
            json.put("content", comment.getContent());
            json.put("creator", person(comment.getCreator()));
            json.put("create_date", time(comment.getCreateDate()));
            json.put("attachments", files(comment.getAttachments()));
            list.add(json);
        }
        JSONObject json = new JSONObject();
        json.put("total", total);
        json.put("list", list);
        return json;
    }

    /**
     * The task's loaded comments from index from on (all of them for 0).
     */
    public JSONObject build(Task task, int from) {
        TaskCommentList detail = task.getDetail();
        ArrayList comments = new ArrayList();
        int total = 0;
        if (detail != null) {
            List all = detail.getComments();
            // from is capped at the list size: with 10 loaded, from 3 gives entries 3 to 9 and
            // from 15 gives an empty list, while total still reports the server count.
            comments.addAll(all.subList(Math.min(from, all.size()), all.size()));
            total = detail.getTotalCount();
        }
        return buildCommentsJson(total, comments);
    }
}
