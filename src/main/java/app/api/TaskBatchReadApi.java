/*
 * Marks tasks as read in bulk: batchRead sends msg_body's operate_type as "type" on a
 * token-carrying GET, and TaskBatchReadResponseHandler hands the raw body back to
 * handleBatchReadResponse, which replies with the server's msg and result under the request's
 * cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class TaskBatchReadApi {
    final void handleBatchReadResponse(JSONObject request, byte[] responseBody) {
        JSONObject res;
        // Parse errors are caught and treated like an empty body, so malformed JSON yields the
        // generic parse-error reply instead of an exception.
        try {
            res = JSONObject.parseObject(new String(responseBody));
        } catch (RuntimeException e) {
            res = null;
        }
        JSONObject result = new JSONObject();
        JSONObject reply;
        if (res == null || res.isEmpty()) {
            reply = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", res.getString("msg"));
            result.put("result", Integer.valueOf(res.getIntValue("result")));
            reply = result;
        }
        ResponseJson.sendRequest(reply, request.getString("cmd_id"), ActionCode.ACT_TASK_BATCH_READ_RSP);
    }

    public void batchRead(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        requestParams.put("type", body.getString("operate_type"));
        HttpClientHolder.getWithTimeout(ApiUrls.readTaskBatchUrl(), requestParams,
                new TaskBatchReadResponseHandler(this, request));
    }
}
