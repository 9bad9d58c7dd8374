/*
 * Asks the server to unfollow a task: execute sends a GET to unfollowTaskUrl() plus the uuid and
 * .json with token parameters, and CancelStarHandler feeds the body back to handleResponse, whose
 * converted result is sent under ACT_TASK_CANCEL_STAR_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class CancelStarAction {

    final void handleResponse(JSONObject request, byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        // A null or empty parse yields parseErrorResponse instead of the ResponseConverter
        // mapping.
        if (json != null && !json.isEmpty()) {
            result = ResponseConverter.mapResponse(json);
        }else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"),
                ActionCode.ACT_TASK_CANCEL_STAR_RSP);
    }

    public void execute(JSONObject jsonObject) {
        JSONObject msgBody = jsonObject.getJSONObject("msg_body");
        String url = String.format("%s%s.json", ApiUrls.unfollowTaskUrl(), msgBody.get("uuid"));
        HttpClientHolder.getWithTimeout(
                url,
                ApiUrls.tokenParams(),
                new CancelStarHandler(this, jsonObject));
    }
}
