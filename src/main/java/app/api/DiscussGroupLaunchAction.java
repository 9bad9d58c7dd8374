/*
 * Starts a discussion for a task: execute posts the token parameters and the task uuid to the
 * launch URL, DiscussGroupLaunchHandler hands a non-null body to handleResponse, and the group,
 * converted by TaskMemberConverter, is sent back to the caller.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.TaskMemberConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class DiscussGroupLaunchAction{

    /**
     * Answers the request's cmd_id under ACT_TASK_DISCUSS_LAUNCH_RSP.
     */
    final void handleResponse(JSONObject request, byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            // result is normalised to an int with getIntValue, so a missing value is sent as 0;
            // msg is copied as received.
            result.put("result", json.getIntValue("result"));
            result.put("msg", json.get("msg"));
            // Only result 0 adds tk_lauch_dis_group; for other codes the reply holds just result
            // and msg.
            if (json.getIntValue("result") == 0){
                result.put("tk_lauch_dis_group", TaskMemberConverter.mapMemberTask(json.getJSONObject("group")));
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"), ActionCode.ACT_TASK_DISCUSS_LAUNCH_RSP);
    }

    public void execute(JSONObject jsonObject) {
        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.launchTaskDiscussUrl());
        sb.append("?");
        // The URL ends in a bare "?"; the token and the task's uuid travel in params.
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", jsonObject.getJSONObject("msg_body").getString("uuid"));
        HttpClientHolder.postWithTimeout(
                sb.toString(),
                params,
                new DiscussGroupLaunchHandler(this, jsonObject));
    }
}
