/*
 * Fetches a task by its show_id rather than its uuid: execute GETs taskDetailByShowIdUrl(show_id)
 * with token parameters through a TaskDetailResponseHandler, and handleResponse maps the task with
 * RelationMapper.toTkBaseWithRel and replies under ACT_TASK_GET_DETAIL_BY_NUM_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.RelationMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class TaskDetailByNumAction {

    /**
     * The request comes first here, the reverse of TaskDetailAction.handleResponse.
     */
    final void handleResponse(JSONObject request, byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            result.put("result", json.get("result"));
            result.put("msg", json.get("msg"));
            // Only result 0 adds the mapped task; other codes reply with result and msg alone.
            if (json.getIntValue("result") == 0){
                result.put(" task", RelationMapper.toTkBaseWithRel(json.getJSONObject("task")));
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"),
                ActionCode.ACT_TASK_GET_DETAIL_BY_NUM_RSP);
    }

    public void execute(JSONObject jsonObject) {
        String taskNo = jsonObject.getJSONObject("msg_body")
                .getString("show_id");
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(
                ApiUrls.taskDetailByShowIdUrl(taskNo),
                params,
                new TaskDetailResponseHandler(this, jsonObject));
    }
}
