/*
 * Fetches a task's discussion group and reshapes it for the caller: execute posts the task uuid
 * with the token parameters, DiscussGroupInfoHandler passes the body back to handleResponse, and
 * the reply is sent under ACT_TASK_DISCUSS_GROUP_INFO_GET_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class DiscussGroupInfoAction {
    final void handleResponse(
            JSONObject request,
            byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            // result and msg are copied as received, whatever their JSON type.
            result.put("result", json.get("result"));
            result.put("msg", json.get("msg"));
            // Group data is built only when result is 0; any other value sends just result and
            // msg.
            if (json.getIntValue("result") == 0){
                JSONObject group = json.getJSONObject("group");
                JSONObject launchDisGroup = new JSONObject();
                launchDisGroup.put("name",group.get("name"));
                launchDisGroup.put("uuid",group.get("uuid"));
                JSONArray member = group.getJSONArray("member");
                // When the member array is empty, tk_lauch_dis_group is left out of the reply
                // entirely rather than sent with an empty member list.
                if (!member.isEmpty()) {
                    JSONArray members = new JSONArray();
                    // Each member is added as received, without conversion, into a new array
                    // placed under tk_launch_dis_mems.
                    for (int i = 0; i < member.size(); i++) {
                        members.add(member.get(i));
                    }
                    launchDisGroup.put("tk_launch_dis_mems", members);
                    result.put("tk_lauch_dis_group", launchDisGroup);
                }
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"),
                ActionCode.ACT_TASK_DISCUSS_GROUP_INFO_GET_RSP);
    }

    public void execute(JSONObject jsonObject) {
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", jsonObject.getJSONObject("msg_body").getString("uuid"));
        HttpClientHolder.postWithTimeout(
                ApiUrls.taskDiscussGroupInfoUrl(),
                params,
                new DiscussGroupInfoHandler(this,jsonObject));
    }
}
