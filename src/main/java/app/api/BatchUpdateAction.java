/*
 * Posts a batch status update for the uuid in msg_body and relays the result: execute builds token
 * parameters plus status and an optional operate_type, BatchUpdateHandler returns the body to
 * handleResponse, and the reply goes out under ACT_TASK_BATCH_UPDATE_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class BatchUpdateAction {

    final void handleResponse(JSONObject request, byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            // Only msg, count and result are copied; getIntValue turns a missing count or result
            // into 0.
            result.put("msg", json.getString("msg"));
            result.put("count", json.getIntValue("count"));
            result.put("result", json.getIntValue("result"));
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"),
                ActionCode.ACT_TASK_BATCH_UPDATE_RSP);
    }

    public void execute(JSONObject jsonObject) {
        JSONObject msgBody = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        // operate_type is sent only when the caller supplied it, while status is always put.
        if (msgBody.containsKey("operate_type"))
            params.put("operate_type",msgBody.getString("operate_type"));
        params.put("status", msgBody.getString("status"));
        String url = ApiUrls.taskBatchUrl(msgBody.getString("uuid"));
        HttpClientHolder.postWithTimeout(
                url,
                params,
                new BatchUpdateHandler(this,jsonObject));
    }
}
