/*
 * Fetches the tasks linked to one task from taskParentAndChildUrl: loadTree builds the URL from
 * the uuid, and handleTreeResponse maps each entry of the server's "list" through RelationMapper
 * into "tasks" and replies with ACT_GET_TASK_TREE_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.convert.RelationMapper;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class TaskTreeApi {
    final void handleTreeResponse(byte[] responseBody, JSONObject request) {
        JSONObject res = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        JSONObject reply;
        if (res == null || res.isEmpty()) {
            reply = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", res.get("msg"));
            // msg and result are copied raw; only the success test converts result to an int.
            result.put("result", res.get("result"));
            if (res.getIntValue("result") == 0) {
                new JSONArray();
                JSONArray list = res.getJSONArray("list");
                JSONArray tasks = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    tasks.add(RelationMapper.toTkBaseWithRel(list.getJSONObject(i)));
                }
                result.put("tasks", tasks);
            }
            reply = result;
        }
        ResponseJson.sendRequest(reply, request.getString("cmd_id"), ActionCode.ACT_GET_TASK_TREE_RSP);
    }

    public void loadTree(JSONObject request) {
        // The format joins base URL, uuid and ".json": uuid "t1" gives
        // <taskParentAndChildUrl>t1.json; the uuid is read with get, so its toString form is used.
        HttpClientHolder.getWithTimeout(String.format("%s%s.json", new Object[]{ApiUrls.taskParentAndChildUrl(),
                request.getJSONObject("msg_body").get("uuid")}), ApiUrls.tokenParams(),
                new TaskTreeResponseHandler(this, request));
    }
}
