/*
 * Posts a new status for a task and forwards the server's answer. sendRequest builds the task URL
 * from uuid and sends status as a parameter. TaskProgressCallback returns the body to
 * handleResponse, which copies result, msg and, on success, the task's status before replying
 * under ACT_UPDATE_TASK_PROGRESS_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

/**
 * 任务状态更新
 */
public class TaskProgressUpdater {

    final void handleResponse(JSONObject requestData, byte[] responseBody) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("result", responseData.get("result"));
            result.put("msg", responseData.get("msg"));
            if (responseData.getIntValue("result") == 0) {
                // The status is forwarded only when result is 0 and the reply has a task object
                // containing status; the rest of task is dropped.
                if (responseData.containsKey("task")) {
                    JSONObject tmp = responseData.getJSONObject("task");
                    if (tmp.containsKey("status")) {
                        JSONObject subData = new JSONObject();
                        subData.put("status", tmp.get("status"));
                        result.put(" task", subData);
                    }
                }
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_PROGRESS_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        Object taskId = messageBody.get("uuid");
        // The uuid is appended to the base URL with a .json suffix, so base X/ and uuid 42 give
        // X/42.json, and a missing uuid is formatted as the text null.
        String url = String.format("%s%s.json", ApiUrls.changeTaskStatusUrl(), taskId);
        RequestParams params = ApiUrls.tokenParams();
        params.put("status", messageBody.get("status"));
        HttpClientHolder.postWithTimeout(url, params, new TaskProgressCallback(this, requestData));
    }
}
