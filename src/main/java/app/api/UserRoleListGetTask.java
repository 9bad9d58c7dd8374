/*
 * Fetches the roles assigned to one user and reports them. requestUserRoleList sends the user_id
 * with the token parameters by GET with a timeout. The callback then calls
 * handleUserRoleListResponse, which copies msg and result and adds the converted roles only on
 * success.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRoleListGetTask {
    final void handleUserRoleListResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            json.put("msg", responseJson.getString("msg"));
            // result is stored as an int here, so a missing value is reported as 0 rather than
            // passed through.
            json.put("result", responseJson.getIntValue("result"));
            int result = responseJson.getIntValue("result");
            if (result == 0) {
                // The server's roles array is converted with toDeptList and sent under the
                // user_roles key.
                json.put("user_roles", new UserInfoMapper().toDeptList(responseJson.getJSONArray("roles")));
            }
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_ROLE_LIST_RSP);
    }

    public void requestUserRoleList(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        // user_id is taken from msg_body and sent as the query parameter for the lookup.
        params.put("user_id", body.getString("user_id"));
        HttpClientHolder.getWithTimeout(ApiUrls.roleListByUserUrl(), params, new UserRoleListGetCallback(this, request));
    }
}
