/*
 * Keeps one shared store of Task objects by uuid, plus per-tab copies of list results and per-tab
 * unread flags, all guarded by the singleton's lock. Every request builds a JSON body and hands it
 * with an ActionCode to ProtocolUpLayer. List, tree, parent-list, analysis and by-number detail
 * requests wrap the caller's handler in a TaskReplyCallback; for the replies that carry tasks it
 * runs updateTask on each one (and setUnread for work-tab lists) before forwarding a converted
 * message. The other requests pass the caller's handler straight through, so those replies arrive
 * raw and leave the store untouched. Screens save tab lists themselves through the save*Cache
 * methods and read back copies.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

/**
 * 任务管理: keeps the tasks the screens have loaded (by uuid) and the five lists of the work tab,
 * and sends every task request through ProtocolUpLayer. Replies that carry tasks are turned into
 * Task objects (TaskReplyCallback) before they reach the caller's handler.
 */
public class TaskManager {
    /**
     * Set once by getInstance; every caller shares this one manager and so one task store.
     */
    private static TaskManager instance;

    /**
     * One Task per uuid: updateTask changes the existing object in place, so every screen holding
     * that Task sees new data. Entries are only added by updateTask and only removed by
     * clearAllTasks.
     */
    private final Map<String, Task> tasks = new HashMap<String, Task>();

    /**
     * Last list saved per tab (TaskType2), and the tab's state: -1 never loaded, 1 the server
     * reported unread tasks, 0 none.
     */
    private final Map<TaskType2, ArrayList> caches = new HashMap<TaskType2, ArrayList>();
    /**
     * The -1 state is never stored; it is a missing key, which getNum maps to -1, so clearAllTasks
     * returns every tab to it.
     */
    private final Map<TaskType2, Integer> pending = new HashMap<TaskType2, Integer>();

    /**
     * Synchronized on the class so two threads calling it at once cannot create two managers with
     * separate stores.
     */
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * A null uuid gives null without a lookup; an unknown uuid also gives null, since only
     * updateTask adds entries.
     */
    public synchronized Task getTaskById(String uuid) {
        return uuid == null ? null : tasks.get(uuid);
    }

    /**
     * The stored task for the uuid in json.tk_base, updated from json (created on first sight).
     */
    synchronized Task updateTask(JSONObject json) {
        // Requires json to hold a tk_base object with a uuid; the whole json, not just tk_base, is
        // then given to updateFromJson.
        String uuid = json.getJSONObject("tk_base").getString("uuid");
        Task task = tasks.get(uuid);
        // The id is set before the task is stored, so the map key and getTaskId always agree.
        if (task == null) {
            task = new Task();
            task.setTaskId(uuid);
            tasks.put(uuid, task);
        }
        // Runs for both new and existing tasks, so a reply always overwrites what was stored for
        // that uuid.
        task.updateFromJson(json);
        return task;
    }

    /**
     * Afterwards every get*Num returns -1 and every cache reads as empty; Task objects already
     * handed to screens remain but are no longer reused.
     */
    public synchronized void clearAllTasks() {
        tasks.clear();
        caches.clear();
        pending.clear();
    }

    // ---------------------------------------------------------------- lists of the work tab

    private void requestList(String userId, TaskType2 type, ActionCode code, int begin, int count, Handler handler) {
        JSONObject body = new JSONObject();
        body.put("user_id", userId);
        body.put("type", listType(code));
        body.put("start", begin);
        // end is begin + count: begin 20 with count 10 sends start 20, end 30.
        body.put("end", begin + count);
        // The new Handler is bound to the calling thread's Looper, so the reply is converted there
        // and updateTask runs on that thread; the caller needs a Looper. A null type means no
        // unread flag is recorded.
        ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new TaskReplyCallback(this, type, handler)));
    }

    /**
     * The default covers ACT_TASKS_FINISHED_REQ and also any other code passed in through
     * requestTaskListWithCallback.
     */
    private static String listType(ActionCode code) {
        switch (code) {
            case ACT_TASKS_CHARGE_BY_ME_REQ:
                return "charge_by_me";
            case ACT_TASKS_SUBMIT_BY_ME_REQ:
                return "submit_by_me";
            case ACT_TASKS_COPY_TO_ME_REQ:
                return "copy_to_me";
            case ACT_TASKS_FOLLOW_BY_ME_REQ:
                return "follow_by_me";
            default:
                return "finish";
        }
    }

    /**
     * With no current user the request still goes out, with user_id null.
     */
    private String currentUserId() {
        Person user = ContactManager.getInstance().getCurrentUser();
        return user == null ? null : user.getUuid();
    }

    /**
     * These five pair each tab's TaskType2 with its ActionCode (copy-to-me is TASK_TYPE_CONCERN,
     * follow-by-me TASK_TYPE_STAR); setUnread uses the same TaskType2 to pick its tk_unread_count
     * key, so the pairings must change together.
     */
    public void requestChargeByMeList(int begin, int count, Handler handler) {
        requestList(currentUserId(), TaskType2.TASK_TYPE_CHARGE_BY_ME, ActionCode.ACT_TASKS_CHARGE_BY_ME_REQ, begin, count, handler);
    }

    public void requestSubmitByMeList(int begin, int count, Handler handler) {
        requestList(currentUserId(), TaskType2.TASK_TYPE_SUBMIT_BY_ME, ActionCode.ACT_TASKS_SUBMIT_BY_ME_REQ, begin, count, handler);
    }

    public void requestCopyToMeList(int begin, int count, Handler handler) {
        requestList(currentUserId(), TaskType2.TASK_TYPE_CONCERN, ActionCode.ACT_TASKS_COPY_TO_ME_REQ, begin, count, handler);
    }

    public void requestFollowByMeList(int begin, int count, Handler handler) {
        requestList(currentUserId(), TaskType2.TASK_TYPE_STAR, ActionCode.ACT_TASKS_FOLLOW_BY_ME_REQ, begin, count, handler);
    }

    public void requestFinishedList(int begin, int count, Handler handler) {
        requestList(currentUserId(), TaskType2.TASK_TYPE_FINISHED, ActionCode.ACT_TASKS_FINISHED_REQ, begin, count, handler);
    }

    /**
     * Lists of another user (a subordinate); code is one of the ACT_TASKS_* list codes.
     */
    public void requestTaskListWithCallback(String userUuid, int begin, int count, ActionCode code, Handler handler) {
        // The TaskType2 is null here, so replies for another user store their tasks but never
        // change the current user's tab flags.
        requestList(userUuid, null, code, begin, count, handler);
    }

    /**
     * Reply: what 0 with the JSON counts (manage_by_me, manage_by_me_delay, submit_by_me,
     * submit_by_me_delay), else the server message.
     */
    public void analyzeTaskForMe(Handler handler) {
        // JSON mode: a successful reply reaches the handler as the whole reply object with what 0.
        JSONObject body = new JSONObject();
        body.put("user_id", currentUserId());
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_ANALYZE_FOR_ME_REQ, body, new Handler(new TaskReplyCallback(this, handler)));
    }

    /**
     * Same reply handling as analyzeTaskForMe, but for the given user's uuid.
     */
    public void analyzeTaskForSub(String userUuid, Handler handler) {
        JSONObject body = new JSONObject();
        body.put("user_id", userUuid);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_ANALYZE_FOR_SUB_REQ, body, new Handler(new TaskReplyCallback(this, handler)));
    }

    /**
     * Called with the list reply of a tab of the current user: remembers whether the server has
     * unread tasks for it (tk_unread_count).
     */
    synchronized void setUnread(TaskType2 type, JSONObject unread) {
        // Each tab reads its own key of tk_unread_count; the default covers TASK_TYPE_FINISHED.
        String key;
        switch (type) {
            case TASK_TYPE_CHARGE_BY_ME:
                key = "tk_charge_by_me";
                break;
            case TASK_TYPE_SUBMIT_BY_ME:
                key = "tk_submit_by_me";
                break;
            case TASK_TYPE_CONCERN:
                key = "tk_copy_to_me";
                break;
            case TASK_TYPE_STAR:
                key = "tk_follow_by_me";
                break;
            default:
                key = "tk_finish";
                break;
        }
        // Counts are reduced to a flag: {"tk_copy_to_me":3} for TASK_TYPE_CONCERN stores 1; a
        // missing object or key stores 0, since fastjson's getIntValue gives 0 for an absent key.
        pending.put(type, (unread != null && unread.getIntValue(key) > 0) ? 1 : 0);
    }

    /**
     * Returns -1 when setUnread has not run for this tab since start or the last clearAllTasks,
     * else the stored 0 or 1.
     */
    private synchronized int getNum(TaskType2 type) {
        Integer num = pending.get(type);
        return num == null ? -1 : num;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not alter the cache; null saves an
     * empty list. Saving does not touch the unread flag.
     */
    private synchronized void saveCache(TaskType2 type, List list) {
        caches.put(type, list == null ? new ArrayList() : new ArrayList(list));
    }

    /**
     * Each call returns a fresh copy the caller may change freely; the Task objects inside are the
     * same ones held in the store.
     */
    private synchronized ArrayList getCache(TaskType2 type) {
        ArrayList list = caches.get(type);
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    /**
     * A cache of 8 with max 5 gives a new list of the first five; a cache of 3 is returned whole.
     */
    private ArrayList getTasks(TaskType2 type, int max) {
        ArrayList list = getCache(type);
        return list.size() > max ? new ArrayList(list.subList(0, max)) : list;
    }

    public int getChargeByMeNum() {
        return getNum(TaskType2.TASK_TYPE_CHARGE_BY_ME);
    }

    public int getSubmitByMeNum() {
        return getNum(TaskType2.TASK_TYPE_SUBMIT_BY_ME);
    }

    public int getCopyToMeNum() {
        return getNum(TaskType2.TASK_TYPE_CONCERN);
    }

    public int getFollowByMeNum() {
        return getNum(TaskType2.TASK_TYPE_STAR);
    }

    public int getFinishedNum() {
        return getNum(TaskType2.TASK_TYPE_FINISHED);
    }

    /**
     * Nothing in this class fills the caches from replies; they hold only what screens pass to
     * these save methods.
     */
    public void saveChargeByMeCache(List list) {
        saveCache(TaskType2.TASK_TYPE_CHARGE_BY_ME, list);
    }

    public void saveSubmitByMeCache(List list) {
        saveCache(TaskType2.TASK_TYPE_SUBMIT_BY_ME, list);
    }

    public void saveCopyToMeCache(List list) {
        saveCache(TaskType2.TASK_TYPE_CONCERN, list);
    }

    public void saveFollowByMeCache(List list) {
        saveCache(TaskType2.TASK_TYPE_STAR, list);
    }

    public void saveFinishedCache(List list) {
        saveCache(TaskType2.TASK_TYPE_FINISHED, list);
    }

    public ArrayList getChargeByMeCache() {
        return getCache(TaskType2.TASK_TYPE_CHARGE_BY_ME);
    }

    public ArrayList getSubmitByMeCache() {
        return getCache(TaskType2.TASK_TYPE_SUBMIT_BY_ME);
    }

    public ArrayList getCopyToMeCache() {
        return getCache(TaskType2.TASK_TYPE_CONCERN);
    }

    public ArrayList getFollowByMeCache() {
        return getCache(TaskType2.TASK_TYPE_STAR);
    }

    public ArrayList getFinishedCache() {
        return getCache(TaskType2.TASK_TYPE_FINISHED);
    }

    /**
     * The same full copy as the matching get*Cache, with no size limit.
     */
    public ArrayList collectChargeByMeTasks() {
        return getCache(TaskType2.TASK_TYPE_CHARGE_BY_ME);
    }

    public ArrayList collectSubmitByMeTasks() {
        return getCache(TaskType2.TASK_TYPE_SUBMIT_BY_ME);
    }

    /**
     * These three trim to max through getTasks; the first two tabs have no limited variant.
     */
    public ArrayList getCopyToMeTasks(int max) {
        return getTasks(TaskType2.TASK_TYPE_CONCERN, max);
    }

    public ArrayList getFollowByMeTasks(int max) {
        return getTasks(TaskType2.TASK_TYPE_STAR, max);
    }

    public ArrayList getFinishedTasks(int max) {
        return getTasks(TaskType2.TASK_TYPE_FINISHED, max);
    }

    // ---------------------------------------------------------------- one task

    private static JSONObject uuidBody(String uuid) {
        // Builds a new object on each call, so callers can add their own fields to it.
        JSONObject body = new JSONObject();
        body.put("uuid", uuid);
        return body;
    }

    /**
     * 新建任务. Managers go as {user_id, name}, copied users and uploaded file ids as plain lists.
     */
    public void createTask(String subject, String detail, List managerUuids, String parentUuid, List attentionUuids,
                           int priority, Date planEndDate, List fileIds, Handler handler) {
        // Each manager uuid must be a String; its name is taken from
        // ContactManager.getOrCreatePerson and sent with it.
        JSONArray managers = new JSONArray();
        for (Object uuid : managerUuids) {
            JSONObject manager = new JSONObject();
            manager.put("user_id", uuid);
            manager.put("name", ContactManager.getInstance().getOrCreatePerson((String) uuid).getName());
            managers.add(manager);
        }
        JSONObject body = new JSONObject();
        body.put("name", subject);
        body.put("detail", detail);
        // The same text goes as both detail and summary.
        body.put("summary", detail);
        body.put("task_managers", managers);
        // attentionUuids and fileIds are copied into new arrays and must not be null.
        body.put("task_partners", new JSONArray(new ArrayList<Object>(attentionUuids)));
        body.put("attachs", new JSONArray(new ArrayList<Object>(fileIds)));
        body.put("parent_uuid", parentUuid);
        body.put("priority", priority);
        // Without a plan end date the key is left out; otherwise it carries the date in
        // milliseconds.
        if (planEndDate != null) {
            body.put("task_end_time", planEndDate.getTime());
        }
        // The handler gets the raw reply; nothing is put in the task store.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_NEW_TASK_REQ, body, handler);
    }

    /**
     * Raw reply: unlike getTaskDetailByNum, this neither updates a stored Task nor fills its
     * detail.
     */
    public void getTaskDetail(String uuid, Handler handler) {
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_GET_TASK_DETAIL_REQ, uuidBody(uuid), handler);
    }

    /**
     * Reply: what 0 with the Task (stored, its detail filled), else the result code with the
     * server message.
     */
    public void getTaskDetailByNum(String showId, Handler handler) {
        JSONObject body = new JSONObject();
        body.put("show_id", showId);
        // DETAIL mode: the reply's task is stored and its detail filled before the handler
        // receives the Task.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_GET_DETAIL_BY_NUM_REQ, body,
                new Handler(new TaskReplyCallback(this, TaskReplyCallback.DETAIL, handler)));
    }

    /**
     * The handler gets the raw reply; the stored Task is not changed here.
     */
    public void readTask(String uuid, Handler handler) {
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_READ_REQ, uuidBody(uuid), handler);
    }

    public void updateTaskProgress(String uuid, int progress, Handler handler) {
        JSONObject body = uuidBody(uuid);
        // Sent as a decimal string: 40 goes as "40".
        body.put("progress_percent", String.valueOf(progress));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_UPDATE_TASK_PROGRESS_REQ, body, handler);
    }

    public void updateTaskDate(String uuid, Date date, Handler handler) {
        JSONObject body = uuidBody(uuid);
        // date must not be null; its milliseconds go as a string.
        body.put("plan_end_date", String.valueOf(date.getTime()));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_UPDATE_TASK_PLAN_END_TIME_REQ, body, handler);
    }

    public void updateTaskManager(String uuid, String managerUuid, Handler handler) {
        JSONObject body = uuidBody(uuid);
        body.put("manager_uuid", managerUuid);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_UPDATE_TASK_MANAGER_REQ, body, handler);
    }

    public void updateMembers(String uuid, List memberUuids, Handler handler) {
        JSONObject body = uuidBody(uuid);
        // The full member list is sent, copied into a new array; memberUuids must not be null.
        body.put("members", new JSONArray(new ArrayList<Object>(memberUuids)));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_UPDATE_TASK_MEMBERS_REQ, body, handler);
    }

    public void updateParentTask(String uuid, String parentUuid, Handler handler) {
        JSONObject body = uuidBody(uuid);
        body.put("parent_uuid", parentUuid);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_UPDATE_TASK_PARENT_REQ, body, handler);
    }

    public void changeTaskStatus(String uuid, TaskStatus status, Handler handler) {
        JSONObject body = uuidBody(uuid);
        // The status goes as its int value, with no check of the current status.
        body.put("status", status.getValue());
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_UPDATE_TASK_STATUS_REQ, body, handler);
    }

    /**
     * Status change of a cycle or multi-manager task; toAll also applies it to its child tasks.
     */
    public void updateTaskStatusBatch(String uuid, boolean toAll, TaskStatus status, Handler handler) {
        JSONObject body = uuidBody(uuid);
        body.put("status", status.getValue());
        // "1" applies the status to the child tasks as well, "0" to this task only.
        body.put("operate_type", toAll ? "1" : "0");
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_BATCH_UPDATE_REQ, body, handler);
    }

    /**
     * Raw reply; the Task's starred flag in the store is left as it is.
     */
    public void addStar(String uuid, Handler handler) {
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_ADD_STAR_REQ, uuidBody(uuid), handler);
    }

    public void cancelStar(String uuid, Handler handler) {
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_TASK_CANCEL_STAR_REQ, uuidBody(uuid), handler);
    }

    /**
     * Tasks that may become the parent of uuid (all of the user's tasks for an empty uuid).
     * Reply: what 0 with the Task list, what 1 on failure.
     */
    public void getTaskParentList(String uuid, int begin, int count, Handler handler) {
        JSONObject body = uuidBody(uuid);
        body.put("start", String.valueOf(begin));
        // Unlike requestList, end carries count as given, and both bounds go as strings.
        body.put("end", String.valueOf(count));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_GET_TASK_PARENT_LIST_REQ, body,
                new Handler(new TaskReplyCallback(this, TaskReplyCallback.LIST, handler)));
    }

    /**
     * The task's parents and children. Reply: what 0 with the Task list.
     */
    public void getTaskTree(String uuid, Handler handler) {
        // LIST mode without a tab, so every returned task is stored but no unread flag changes.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_GET_TASK_TREE_REQ, uuidBody(uuid),
                new Handler(new TaskReplyCallback(this, TaskReplyCallback.LIST, handler)));
    }

    public void getCommentList(String uuid, int begin, int count, Handler handler) {
        JSONObject body = new JSONObject();
        body.put("subject_id", uuid);
        body.put("start", String.valueOf(begin));
        // Comments are paged with start and limit rather than start and end.
        body.put("limit", String.valueOf(count));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_GET_COMMENT_LIST_REQ, body, handler);
    }

    public void addComment(String uuid, String content, String summary, List attachIds, Handler handler) {
        JSONObject body = new JSONObject();
        body.put("subject_id", uuid);
        body.put("content", content);
        // content_type is always html; attachIds is copied and must not be null.
        body.put("content_type", "html");
        body.put("summary", summary);
        body.put("attach_file", new JSONArray(new ArrayList<Object>(attachIds)));
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_NEW_COMMENT_REQ, body, handler);
    }
}
