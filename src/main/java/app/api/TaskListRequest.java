/*
 * Fetches a user's task list by overriding BaseHttpHandler's hooks: buildUrl gives taskV2ListUrl,
 * buildParams adds user_id, type and optional start and end to the base params, and parseResponse
 * turns the server reply into the client reply. Unlike the other classes here, it returns that
 * reply rather than sending it.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.RelationMapper;
import app.convert.TaskMapper;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class TaskListRequest extends BaseHttpHandler {
    @Override
    protected JSONObject parseResponse(JSONObject request, byte[] responseBody) {
        JSONObject res = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (res == null || res.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            // On result 0 the "task" array must be present; each entry goes through
            // RelationMapper, an empty array gives an empty tasks list, and unread_count is
            // converted by TaskMapper into tk_unread_count.
            if (res.getIntValue("result") == 0) {
                JSONArray taskList = res.getJSONArray("task");
                JSONArray tasks = new JSONArray();
                if (!taskList.isEmpty()) {
                    int size = taskList.size();
                    for (int i = 0; i < size; i++) {
                        tasks.add(RelationMapper.toTkBaseWithRel(taskList.getJSONObject(i)));
                    }
                }
                result.put("tasks", tasks);
                result.put("tk_unread_count", new TaskMapper().toUserTasks(res.getJSONObject("unread_count")));
            }
            // msg and result are added in every non-empty case, with result as 0 when the server
            // omits it.
            result.put("msg", res.getString("msg"));
            result.put("result", Integer.valueOf(res.getIntValue("result")));
        }
        return result;
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.taskV2ListUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        RequestParams params = super.buildParams(request, actionCode);
        JSONObject body = request.getJSONObject("msg_body");
        params.put("user_id", body.getString("user_id"));
        params.put("type", body.getString("type"));
        if (body.containsKey("start")) {
            params.put("start", body.getIntValue("start"));
        }
        if (body.containsKey("end")) {
            params.put("end", body.getIntValue("end"));
        }
        return params;
    }
}
