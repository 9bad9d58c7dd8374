/*
 * Registers a new company and its first user by mobile number and verification code, then turns
 * the server's answer into a reply. requestRegisterComp posts the form on top of the app-key
 * parameters, and UserRegisterCompCallback then calls handleRegisterCompResponse. On success the
 * handler builds comp, user and token entries. It also writes the token, user id and company id
 * into ApiUrls' static fields before the reply is sent.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CompanyConverter;
import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRegisterCompTask {

    final void handleRegisterCompResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            int result = responseJson.getIntValue("result");
            // A result of 0 is the success branch; fastjson's getIntValue also yields 0 when the
            // key is missing.
            if (result == 0) {
                JSONObject companyJson = new CompanyConverter().convertCompany(responseJson);
                json.put("comp", companyJson);
                JSONObject userJson = new UserInfoMapper().toUserSimpleObj(responseJson.getJSONObject("user"));
                json.put("user", userJson);
                String token = responseJson.getString("token");
                json.put("token", token);
                //set up the user info.
                ApiUrls.token = token;
                // Both ids come from the converted user and company objects, not the raw response,
                // so they rely on those converters emitting a uuid key.
                ApiUrls.userId = userJson.getString("uuid");
                ApiUrls.companyId = companyJson.getString("uuid");
            }
            // result and msg are copied for every parsed body, so a failed registration such as
            // {"result":2,"msg":"m"} produces just those two keys.
            json.put("result", result);
            json.put("msg", responseJson.getString("msg"));
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_COMP_RSP);
    }

    public void requestRegisterComp(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.appKeyParams();
        params.put("comp_name", body.getString("comp_name"));
        params.put("nick_name", body.getString("nick_name"));
        params.put("mobile", body.getString("mobile"));
        params.put("code", body.getString("code"));
        // sex is optional and forwarded exactly as given, only when msg_body has the key.
        if(body.containsKey("sex")) {
            params.put("sex", body.getString("sex"));
        }
        HttpClientHolder.postCustom(ApiUrls.regForMobileUrl(), params, new UserRegisterCompCallback(this, request));
    }
}
