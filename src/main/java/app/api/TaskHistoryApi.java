/*
 * Loads a task's activity log: loadHistory sends the task uuid as subject_id with start and limit
 * for paging, TaskHistoryResponseHandler returns the body, and handleHistoryResponse maps each
 * server log entry through LogConverter before replying with ACT_GET_TASK_HISTORY_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.LogConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class TaskHistoryApi {
    final void handleHistoryResponse(JSONObject request, byte[] responseBody) {
        JSONObject res = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        JSONObject reply;
        int i;
        if (res == null || res.isEmpty()) {
            reply = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", res.getString("msg"));
            // The reply carries the result the server returned. Only a server
            // result of 0 adds "logs".
            result.put("result", Integer.valueOf(res.getIntValue("result")));
            if (res.getIntValue("result") == 0) {
                JSONArray logs = new JSONArray();
                // When result is 0 the server must include the "log" array, since its size is read
                // directly; entries keep their order, logs[i] coming from log[i].
                JSONArray logList = res.getJSONArray("log");
                logs = new JSONArray();
                for (i = 0; i < logList.size(); i++) {
                    logs.add(LogConverter.mapLog(logList.getJSONObject(i)));
                }
                result.put("logs", logs);
            }
            reply = result;
        }
        ResponseJson.sendRequest(reply, request.getString("cmd_id"), ActionCode.ACT_GET_TASK_HISTORY_RSP);
    }

    public void loadHistory(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        // Values are taken with get and passed unchanged, so paging can arrive as numbers or
        // strings, e.g. start 0 and limit 20.
        requestParams.put("subject_id", body.get("uuid"));
        requestParams.put("start", body.get("start"));
        requestParams.put("limit", body.get("limit"));
        HttpClientHolder.getWithTimeout(ApiUrls.logListByResUrl(), requestParams,
                new TaskHistoryResponseHandler(this, request));
    }
}
