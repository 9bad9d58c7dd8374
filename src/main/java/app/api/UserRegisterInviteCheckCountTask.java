/*
 * Asks the server for the invite-registration count and passes it back as a reply.
 * requestInviteCheckCount sends only the token parameters by GET with a timeout. The callback's
 * handleInviteCheckCountResponse then copies msg, result and count whatever the result code is.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRegisterInviteCheckCountTask {
    final void handleInviteCheckCountResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            json.put("msg", responseJson.getString("msg"));
            json.put("result", responseJson.get("result"));
            // getIntValue makes count an int and gives 0 when the server leaves it out.
            json.put("count", responseJson.getIntValue("count"));
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_CHECK_COUNT_RSP);
    }

    public void requestInviteCheckCount(JSONObject request) {
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.compCountInviteRegUrl(), params, new UserRegisterInviteCheckCountCallback(this, request));
    }
}
