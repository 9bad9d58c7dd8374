/*
 * Fetches the server's unread_count object: loadStatistics sends only the token params to
 * taskStatisticsUrl, and handleStatisticsResponse renames the counts and replies with
 * ACT_TASK_STATISTICS_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class TaskStatisticsApi {
    final void handleStatisticsResponse(JSONObject request, byte[] responseBody) {
        JSONObject res = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (res == null || res.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("result", Integer.valueOf(res.getIntValue("result")));
            result.put("msg", res.getString("msg"));
            // On result 0 the unread_count object must be present; each of its five counts is
            // copied under a tk_ prefixed key, e.g. charge_by_me becomes tk_charge_by_me, and
            // other keys are dropped.
            if (res.getIntValue("result") == 0) {
                JSONObject unreadCount = new JSONObject();
                JSONObject serverCount = res.getJSONObject("unread_count");
                unreadCount.put("tk_charge_by_me", serverCount.get("charge_by_me"));
                unreadCount.put("tk_follow_by_me", serverCount.get("follow_by_me"));
                unreadCount.put("tk_submit_by_me", serverCount.get("submit_by_me"));
                unreadCount.put("tk_copy_to_me", serverCount.get("copy_to_me"));
                unreadCount.put("tk_finish", serverCount.get("finish"));
                result.put("tk_unread_count", unreadCount);
            }
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"), ActionCode.ACT_TASK_STATISTICS_RSP);
    }

    public void loadStatistics(JSONObject request) {
        // msg_body is not read; the request is kept only for its cmd_id in the reply.
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.taskStatisticsUrl(), params,
                new TaskStatisticsResponseHandler(this, request));
    }
}
