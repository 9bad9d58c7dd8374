/*
 * Loads the sign setting details: execute issues a GET to signSettingDetailUrl() with the token
 * parameters, SignSettingDetailHandler returns the body to handleResponse, and AttendanceConverter
 * reshapes the signSetting object before the reply is sent under ACT_SIGN_SETTING_DETAIL_GET_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.AttendanceConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class SignSettingDetailAction {

    final void handleResponse(JSONObject request, byte[] response) {
        JSONObject json = JSONObject.parseObject(new String(response));
        JSONObject result = new JSONObject();
        if (json != null && !json.isEmpty()) {
            result.put("result", json.get("result"));
            result.put("msg", json.get("msg"));
            // sign_setting is added only when result is 0; other codes send result and msg alone.
            if (json.getIntValue("result") == 0){
                JSONObject signSetting = json.getJSONObject("signSetting");
                // A fresh AttendanceConverter is created for each response.
                result.put("sign_setting", new AttendanceConverter().mapAttendance(signSetting));
            }
        } else {
            result = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(result, request.getString("cmd_id"),
                ActionCode.ACT_SIGN_SETTING_DETAIL_GET_RSP);
    }

    public void execute(JSONObject jsonObject) {
        jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.signSettingDetailUrl(),
                params,
                new SignSettingDetailHandler(this, jsonObject));
    }
}
