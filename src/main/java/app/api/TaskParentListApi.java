/*
 * Fetches the task list behind taskParentUrl for one uuid: loadParentList sends uuid with start
 * and limit, and handleParentListResponse maps each entry of the server's "list" through
 * RelationMapper into "tasks" before replying with ACT_GET_TASK_PARENT_LIST_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.RelationMapper;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class TaskParentListApi {
    /**
     * Takes the body before the request, the order TaskParentListResponseHandler uses.
     */
    final void handleParentListResponse(byte[] responseBody, JSONObject request) {
        JSONObject res = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (res != null && !res.isEmpty()) {
            // result and msg are copied as raw values, without the integer conversion used for the
            // success test below.
            result.put("result", res.get("result"));
            result.put("msg", res.get("msg"));
            if (res.getIntValue("result") == 0) {
                JSONArray list = res.getJSONArray("list");
                JSONArray tasks = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    tasks.add(RelationMapper.toTkBaseWithRel(list.getJSONObject(i)));
                }
                result.put("tasks", tasks);
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"), ActionCode.ACT_GET_TASK_PARENT_LIST_RSP);
    }

    public void loadParentList(JSONObject request) {
        String taskParentUrl = ApiUrls.taskParentUrl();
        RequestParams tokenParams = ApiUrls.tokenParams();
        JSONObject body = request.getJSONObject("msg_body");
        tokenParams.put("uuid", body.getString("uuid"));
        tokenParams.put("start", body.getString("start"));
        // The page size comes from msg_body's "end": start "0" and end "20" send start=0 and
        // limit=20.
        tokenParams.put("limit", body.getString("end"));
        HttpClientHolder.getWithTimeout(taskParentUrl, tokenParams, new TaskParentListResponseHandler(this, request));
    }
}
