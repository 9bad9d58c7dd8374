/*
 * Rejects a pending invited user and reports the outcome. requestInviteDisagreed posts the user_id
 * on top of the token parameters. The callback then runs handleInviteDisagreedResponse, which
 * forwards only the server's msg and result.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRegisterInviteDisagreedTask {
    final void handleInviteDisagreedResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        // No payload is extracted: a parsed body contributes msg and result only, whatever the
        // result code.
        if (responseJson != null && !responseJson.isEmpty()) {
            json.put("msg", responseJson.getString("msg"));
            json.put("result", responseJson.get("result"));
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_DISAGREED_RSP);
    }

    public void requestInviteDisagreed(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("user_id", body.getString("user_id"));
        HttpClientHolder.postCustom(ApiUrls.inviteDisagreedUrl(), params, new UserRegisterInviteDisagreedCallback(this, request));
    }
}
