/*
 * Fetches the current user's sign record with a GET that carries only the token parameters. The
 * record goes back as ACT_SIGN_INFO_OF_CURRENT_USER_RSP.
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
 * 获取当前用户签到信息
 */
public class SignInfoLoader {

    final void handleResponse(JSONObject needData, byte[] responseBody) {
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));

        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            // msg is copied as a string and result as an int, so fastjson's getIntValue sends a
            // missing result as 0.
            respData.put("msg", orgData.getString("msg"));
            respData.put("result", orgData.getIntValue("result"));
            if (orgData.getIntValue("result") == 0) {
                // On result 0 the server's sign object goes through
                // AttendanceConverter.mapAttendanceDetail and is sent back under the same key.
                JSONObject sign = orgData.getJSONObject("sign");
                AttendanceConverter converter = new AttendanceConverter();
                JSONObject obj = converter.mapAttendanceDetail(sign);
                respData.put("sign", obj);
            }
        }
        ResponseJson.sendRequest(respData, needData.getString("cmd_id"), ActionCode.ACT_SIGN_INFO_OF_CURRENT_USER_RSP);
    }

    /**
     * 获取当签到信息
     *
     * @param needData
     */
    public void requestSignInfo(final JSONObject needData) {
        RequestParams requestParams = ApiUrls.tokenParams();
        String url = ApiUrls.signDetailUrl();
        HttpClientHolder.getWithTimeout(url, requestParams, new SignInfoHandler(this, needData));
    }
}
