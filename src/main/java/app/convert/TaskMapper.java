/*
 * Converts task JSON to client keys by passing JsonFieldMapper two parallel arrays. Entry i of the
 * field array pairs with entry i of the key array. Both task mappers also add a tk_readed flag
 * computed from new_status. toUserTasks does the same for per-user task counters, using lists.
 */
package app.convert;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import app.util.JsonFieldMapper;

/**
 * 任务列表格式转换
 */
public class TaskMapper {
    /**
     * Holds 31 entries that line up with getTaskFieldKeys, for example group_type at index 25
     * pairs with tk_type. The last slot repeats uuid as a filler. When the task has
     * last_comment_date, that slot becomes last_comment_date in both arrays, so the two stay
     * aligned.
     */
    public static String[] getTaskFields(JSONObject dto) {
        String[] fields = {"uuid", "version", "name", "summary", "detail", "priority", "grade", "status", "lifecycle", "delete", "create_date", "last_up_date", "comp_id", "parent_uuid", "show_id", "progress_percent", "plan_start_date", "plan_end_date", "real_start_date", "real_end_date", "last_sub_date", "modify_from", "modify_to", "lock_status", "cron_expression", "group_type", "new_status", "child_num", "file_num", "last_opt_date", "uuid"};
        if (dto != null && dto.containsKey("last_comment_date")) {
            fields[fields.length - 1] = "last_comment_date";
        }
        return fields;
    }

    public static String[] getTaskFieldKeys(JSONObject dto) {
        String[] fieldKeys = {"uuid", "version", "name", "summary", "detail", "tk_priority", "tk_grade", "status", "tk_lifecycle", "is_delete", "create_date", "last_up_date", "comp_id", "parent_uuid", "show_id", "progress_percent", "tk_plan_start_date", "tk_plan_end_date", "tk_real_start_date", "tk_real_end_date", "tk_last_sub_date", "tk_modify_from", "tk_modify_to", "tk_lock_stat", "tk_cron_exp", "tk_type", "new_status", "child_num", "file_num", "tk_last_opt_date", "uuid"};
        if (dto != null && dto.containsKey("last_comment_date")) {
            fieldKeys[fieldKeys.length - 1] = "tk_last_cmmt_date";
        }
        return fieldKeys;
    }

    public static JSONObject toTaskInfo(JSONObject task) {
        JSONObject cmdJson = new JSONObject();

        if (task == null || task.isEmpty()) {
            return cmdJson;
        }

        // Both arrays are built from the same task, so they agree on whether the last slot is uuid
        // or the comment date.
        cmdJson = JsonFieldMapper.mapFieldsByArray(task, getTaskFields(task), getTaskFieldKeys(task));
        boolean readed = isUnread(task);
        // tk_readed holds the value of isUnread: true unless new_status is 1.
        cmdJson.put("tk_readed", readed);

        return cmdJson;
    }

    /**
     * Returns true for any new_status other than 1. A missing value reads as 0 and also gives
     * true. The argument must not be null.
     */
    public static boolean isUnread(JSONObject taskDto) {
        int newStatus = taskDto.getIntValue("new_status");
        return newStatus != 1;
    }

    public static JSONObject toTaskSummary(JSONObject task) {
        JSONObject body = new JSONObject();
        if (task == null || task.isEmpty()) {
            return body;
        }

        body = JsonFieldMapper.mapFieldsByArray(task, taskSummaryFields(), taskSummaryKeys());
        boolean readed = isUnread(task);
        body.put("tk_readed", readed);
        return body;
    }

    /**
     * Eleven source fields that pair by position with taskSummaryKeys. For example end_date goes
     * to tk_real_end_date, start_date to tk_real_start_date and task_id to uuid.
     */
    public static String[] taskSummaryFields() {
        String[] fieldName = {"version", "task_name", "delete", "end_date", "plan_end_date", "start_date", "type", "task_id", "task_status", "task_show_id", "task_progress_percent"};
        return fieldName;
    }

    public static String[] taskSummaryKeys() {
        String[] fieldName = {"version", "name", "is_delete", "tk_real_end_date", "tk_plan_end_date", "tk_real_start_date", "tk_type", "uuid", "status", "show_id", "progress_percent"};
        return fieldName;
    }

    /**
     * Five counters, paired by position with userTaskKeys, which adds a tk_ prefix to each. For
     * example finish goes to tk_finish.
     */
    private ArrayList userTaskFields() {
        ArrayList<String> fieldName = new ArrayList<String>();
        fieldName.add("charge_by_me");
        fieldName.add("follow_by_me");
        fieldName.add("copy_to_me");
        fieldName.add("submit_by_me");
        fieldName.add("finish");
        return fieldName;
    }

    private ArrayList userTaskKeys() {
        ArrayList<String> fieldName = new ArrayList<String>();
        fieldName.add("tk_charge_by_me");
        fieldName.add("tk_follow_by_me");
        fieldName.add("tk_copy_to_me");
        fieldName.add("tk_submit_by_me");
        fieldName.add("tk_finish");
        return fieldName;
    }

    /**
     * Null or empty input gives an empty object. Anything else is mapped with the five counter
     * pairs.
     */
    public JSONObject toUserTasks(JSONObject statistic) {
        JSONObject cmdJson = new JSONObject();

        if (statistic == null || statistic.isEmpty()) {
            return cmdJson;
        }

        cmdJson = JsonFieldMapper.mapFieldsByList(statistic, userTaskFields(), userTaskKeys());
        return cmdJson;
    }
}
