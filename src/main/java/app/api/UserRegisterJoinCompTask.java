/*
 * Registers a user into an existing company identified by comp_num and reports the outcome.
 * requestJoinComp posts the form on top of the app-key parameters, and the callback then calls
 * handleJoinCompResponse. On success the reply is the company-with-user conversion of the body,
 * with msg and result added over it.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CompanyConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRegisterJoinCompTask {
    final void handleJoinCompResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            int result = responseJson.getIntValue("result");
            if (result == 0) {
                // The empty object is swapped for the converter's output, so the msg and result
                // puts below override any keys of the same name in it.
                json = new CompanyConverter().convertCompanyWithUser(responseJson);
            }
            json.put("msg", responseJson.getString("msg"));
            // result is copied with get and keeps the server's original JSON type.
            json.put("result", responseJson.get("result"));
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_JOIN_COMP_RSP);
    }

    public void requestJoinComp(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.appKeyParams();
        params.put("comp_num", body.getString("comp_num"));
        params.put("nick_name", body.getString("nick_name"));
        params.put("mobile", body.getString("mobile"));
        params.put("code", body.getString("code"));
        if(body.containsKey("sex")) {
            // sex is normalised through getIntValue and sent as a decimal string, so "1" or 1 in
            // msg_body both go out as "1"; the register-company task forwards sex unchanged
            // instead.
            params.put("sex", "" + body.getIntValue("sex"));
        }
        HttpClientHolder.postCustom(ApiUrls.inviteRegUrl(), params, new UserRegisterJoinCompCallback(this, request));
    }
}
