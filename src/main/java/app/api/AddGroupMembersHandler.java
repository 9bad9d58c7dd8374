/*
 * Adds members to a group over HTTP and sends the outcome back under the request's cmd_id.
 * addMembers builds a POST. The URL carries one user_id per member, and the params carry the token
 * and org_id. AddGroupMembersResponseHandler later calls handleResult with the raw body, which
 * ResponseConverter maps and which is sent as ACT_ADD_GROUP_MEMBERS_RSP.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class AddGroupMembersHandler {
    final void handleResult(JSONObject reqData, byte[] responseByte) {
        JSONObject jsonResult = JSONObject.parseObject(new String(responseByte));
        JSONObject result = new JSONObject();

        // If parsing gives null or an empty object, the generic parse-error response is sent
        // instead of a mapped one.
        if (jsonResult == null || jsonResult.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result = ResponseConverter
                    .mapResponse(jsonResult);
        }

        ResponseJson.sendRequest(result, reqData.getString("cmd_id"),
                ActionCode.ACT_ADD_GROUP_MEMBERS_RSP);
    }

    public void addMembers(JSONObject reqData) {
        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.groupAddMemberUrl());
        sb.append("?");
        JSONObject msgBody = reqData.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("org_id", msgBody.get("group_uuid"));
        JSONArray mems = msgBody.getJSONArray("group_mems");
        // Members become repeated query pairs joined by "&", so ["u1","u2"] makes the URL end
        // "?user_id=u1&user_id=u2". An empty array leaves the URL ending at "?".
        for (int i=0; i<mems.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append("user_id=");
            sb.append(mems.get(i));
        }
        HttpClientHolder.postWithTimeout(sb.toString(), params,
                new AddGroupMembersResponseHandler(this, reqData));
    }
}
