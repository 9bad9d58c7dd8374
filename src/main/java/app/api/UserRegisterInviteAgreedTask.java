/*
 * Approves a pending invited user and reports the outcome. requestInviteAgreed posts the user_id
 * on top of the token parameters, and the callback then calls handleInviteAgreedResponse. On
 * success the reply is the company-with-user conversion of the body, with msg and result added
 * over it.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CompanyConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRegisterInviteAgreedTask {
    final void handleInviteAgreedResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            int result = responseJson.getIntValue("result");
            if (result == 0) {
                // The empty object is replaced by the converter's output, so the msg and result
                // puts below land in that object and override any same-named keys it has.
                json = new CompanyConverter().convertCompanyWithUser(responseJson);
            }
            json.put("msg", responseJson.getString("msg"));
            // result is copied with get, keeping the server's JSON type rather than the int read
            // above.
            json.put("result", responseJson.get("result"));
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_AGREED_RSP);
    }

    public void requestInviteAgreed(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("user_id", body.getString("user_id"));
        HttpClientHolder.postCustom(ApiUrls.inviteAgreedUrl(), params, new UserRegisterInviteAgreedCallback(this, request));
    }
}
