/*
 * Posts a sign-in or sign-out with the caller's location and returns the resulting sign record as
 * ACT_SIGN_RSP. requestSign copies four msg_body fields into the token parameters and posts them.
 * SignHandler passes a reply with a body to handleResponse. On result 0 that method converts the
 * sign object with AttendanceConverter.mapAttendanceDetail, as SignInfoLoader does.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.AttendanceConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;

/**
 * 签到/签退
 */
public class SignLoader {

    final void handleResponse(JSONObject needData, byte[] responseBody) {
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        // Logs the parsed reply before any branching, or logs null when parsing yields nothing.
        Logger.getInstance().debug("actionSuccess "+(orgData == null ? null : orgData.toJSONString()));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            respData.put("result", orgData.get("result"));
            respData.put("msg", orgData.get("msg"));
            int result = orgData.getIntValue("result");
            if (result == 0) {
                JSONObject sign = orgData.getJSONObject("sign");
                AttendanceConverter converter = new AttendanceConverter();
                JSONObject obj = converter.mapAttendanceDetail(sign);
                respData.put("sign", obj);
            }
        }
        ResponseJson.sendRequest(respData, needData.getString("cmd_id"), ActionCode.ACT_SIGN_RSP);
    }

    public void requestSign(final JSONObject needData) {
        JSONObject msgBody = needData.getJSONObject("msg_body");
        // All four values are read as strings and sent whether or not msg_body holds them.
        String signType = msgBody.getString("sign_type");
        String longitude = msgBody.getString("longitude");
        String latitude = msgBody.getString("latitude");
        String location = msgBody.getString("location");

        RequestParams requestParams = ApiUrls.tokenParams();
        requestParams.put("sign_type", signType);
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
        requestParams.put("location", location);
        Logger.getInstance().debug("params "+requestParams.toString());
        String url = ApiUrls.signTerminalUrl();
        HttpClientHolder.postCustom(url, requestParams, new SignHandler(this, needData));
    }
}
