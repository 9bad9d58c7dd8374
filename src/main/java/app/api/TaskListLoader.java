/*
 * Fetches the tasks tied to a work report for one user, optionally within a date range, and
 * returns them as ACT_REPORT_TASK_GET_RSP. requestTasks sends a GET, and TaskListHandler routes a
 * reply with a body to handleResponse. On result 0 that method converts each entry of list through
 * convertTasks.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.RelationMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

/**
 * 工作汇报各项任务
 */
public class TaskListLoader {

    final void handleResponse(JSONObject needData, byte[] responseBody) {
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            respData.put("msg", orgData.get("msg"));
            respData.put("result", orgData.get("result"));
            int status = orgData.getIntValue("result");
            if(status == 0){
                JSONArray tasks = orgData.getJSONArray("list");
                respData.put("list", convertTasks(tasks)); // 工作汇报各项任务
            }
        }
        ResponseJson.sendRequest(respData, needData.getString("cmd_id"), ActionCode.ACT_REPORT_TASK_GET_RSP);
    }

    /**
     * Maps each task in order with RelationMapper.toTkBaseWithRel. A null or empty list gives an
     * empty array, so a successful reply always has a list key.
     */
    private JSONArray convertTasks(JSONArray tasks) {
        JSONArray newArray = new JSONArray();
        if (tasks != null && !tasks.isEmpty()) {
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = tasks.getJSONObject(i);
                JSONObject newTask = RelationMapper.toTkBaseWithRel(obj);
                newArray.add(newTask);
            }
        }
        return newArray;
    }

    public void requestTasks(final JSONObject needData) {
        JSONObject msgBody = needData.getJSONObject("msg_body");
        // obj_user_id is always sent. start_date and end_date go only when present, so a request
        // may carry either, both or neither.
        String obj_user_id = msgBody.getString("obj_user_id");
        RequestParams requestParams = ApiUrls.tokenParams();
        requestParams.put("obj_user_id", obj_user_id);
        if (msgBody.containsKey("start_date")) {
            requestParams.put("start_date", msgBody.getString("start_date"));
        }
        if (msgBody.containsKey("end_date")) {
            requestParams.put("end_date", msgBody.getString("end_date"));
        }
        String url = ApiUrls.reportTaskUrl();
        HttpClientHolder.getWithTimeout(url, requestParams, new TaskListHandler(this, needData));
    }
}
