/*
 * Fetches one task by uuid: execute GETs taskDetailUrl() plus the uuid and .json with token
 * parameters, TaskDetailHandler passes the body back, and handleResponse converts the task with
 * RelationMapper.toTkBaseWithRel before replying under ACT_GET_TASK_DETAIL_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import app.convert.RelationMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class TaskDetailAction {
    /**
     * Unlike the other actions here, the body comes first and the request second;
     * TaskDetailHandler calls it in that order.
     */
    final void handleResponse(byte[] response, JSONObject request) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            result.put("result", json.get("result"));
            result.put("msg", json.get("msg"));
            // The converted task is added only for result 0.
            if (json.getIntValue("result") == 0){
                result.put(" task", RelationMapper.toTkBaseWithRel(json.getJSONObject("task")));
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"),
                ActionCode.ACT_GET_TASK_DETAIL_RSP);
    }

    public void execute(JSONObject jsonObject) {

        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        HttpClientHolder.getWithTimeout(
                String.format("%s%s.json", ApiUrls.taskDetailUrl(), msg_body.getString("uuid")),
                ApiUrls.tokenParams(),
                new TaskDetailHandler(this, jsonObject));
    }
}
