/*
 * Saves the attendance sign settings from msg_body and returns the stored setting as
 * ACT_SIGN_SETTING_ADD_MODIFY_RSP. requestSignSetting posts the fields with a
 * SignSettingAddHandler built from this loader and the request. handleResponse maps the server's
 * signSetting object with AttendanceConverter.mapAttendance and places it under the key
 * sign_setting.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.AttendanceConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

/**
 * 签到安全设置(保存修改)
 */
public class SignSettingLoader {

    final void handleResponse(JSONObject needData, byte[] responseBody) {
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            respData.put("msg", orgData.getString("msg"));
            respData.put("result", orgData.getIntValue("result"));
            // On any non-zero result the reply holds only msg and result, with no sign_setting
            // key.
            if (orgData.getIntValue("result") == 0) {
                JSONObject signSetting = orgData.getJSONObject("signSetting");
                AttendanceConverter converter = new AttendanceConverter();
                JSONObject sign = converter.mapAttendance(signSetting);
                respData.put("sign_setting", sign);
            }
        }
        ResponseJson.sendRequest(respData, needData.getString("cmd_id"), ActionCode.ACT_SIGN_SETTING_ADD_MODIFY_RSP);
    }

    /**
     * 保存签到设置
     *
     * @param needData
     */
    public void requestSignSetting(final JSONObject needData) {

        JSONObject msgBody = needData.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        requestParams.put("day_setting", msgBody.getString("day_setting"));
        requestParams.put("work_time", msgBody.getString("work_time"));
        requestParams.put("close_time", msgBody.getString("close_time"));
        // is_flexible is always sent as an int, and fastjson's getIntValue turns a missing key
        // into 0.
        requestParams.put("is_flexible", msgBody.getIntValue("is_flexible"));

        // delay_time, overtime_start and location are optional and are omitted entirely when the
        // key is absent.
        if (msgBody.containsKey("delay_time")) {
            requestParams.put("delay_time", msgBody.getIntValue("delay_time"));
        }
        if (msgBody.containsKey("overtime_start")) {
            requestParams.put("overtime_start", msgBody.getString("overtime_start"));
        }
        if (msgBody.containsKey("location")) {
            // The location array is sent as its JSON text, so an array of two objects travels as
            // one string of the form [{...},{...}].
            requestParams.put("location", msgBody.getJSONArray("location").toJSONString());
        }
        String url = ApiUrls.signSettingUrl();
        HttpClientHolder.postCustom(url, requestParams, new SignSettingAddHandler(this, needData));
    }
}
