/*
 * Fetches invited users filtered by a status and reports them. requestInvitedList sends the status
 * with the token parameters by GET with a timeout. The callback then runs
 * handleInvitedListResponse, which always copies msg and result and adds the converted list only
 * on success.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRegisterInvitedListGetTask {
    final void handleInvitedListResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            json.put("msg", responseJson.getString("msg"));
            json.put("result", responseJson.get("result"));
            int result = responseJson.getIntValue("result");
            if (result == 0) {
                // The raw list array is converted by UserInfoMapper.toUserWithUserList before
                // being sent, and only when result is 0.
                json.put("list", new UserInfoMapper().toUserWithUserList(responseJson.getJSONArray("list")));
            }
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITED_LIST_GET_RSP);
    }

    public void requestInvitedList(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        // status is read from msg_body as a boxed Integer and sent as a query parameter.
        params.put("status", body.getInteger("status"));
        HttpClientHolder.getWithTimeout(ApiUrls.listInvitedUrl(), params, new UserRegisterInvitedListGetCallback(this, request));
    }
}
