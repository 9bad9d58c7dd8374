/*
 * Fetches the "res" array for one task: loadTask requests readTaskUrl followed by the uuid and
 * ".json", and handleReadResponse replies with msg, result and that array under "list", using
 * ACT_TASK_READ_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class TaskReadApi {
    public void loadTask(JSONObject request) {
        String string = request.getJSONObject("msg_body").getString("uuid");
        StringBuffer urlBuffer = new StringBuffer();
        // uuid "abc" gives <readTaskUrl>abc.json; the uuid is appended as is.
        urlBuffer.append(ApiUrls.readTaskUrl()).append(string).append(".json");
        HttpClientHolder.getWithTimeout(urlBuffer.toString(), ApiUrls.tokenParams(),
                new TaskReadResponseHandler(this, request));
    }

    protected void handleReadResponse(JSONObject request, byte[] responseBody) {
        JSONObject res = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (res == null || res.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", res.getString("msg"));
            result.put("result", Integer.valueOf(res.getIntValue("result")));
            // list is set whatever the result, and the array passes through without mapping.
            result.put("list", res.getJSONArray("res"));
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"), ActionCode.ACT_TASK_READ_RSP);
    }
}
