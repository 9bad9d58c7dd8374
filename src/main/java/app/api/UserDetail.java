/*
 * Fetches a user's full details by uuid and forwards them. sendRequest builds the URL from uuid
 * via userDetailByAdminUrl and issues a GET with the token parameters. UserDetailCallback returns
 * the body to handleResponse, which replies under ACT_USER_DETAIL_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class UserDetail {

    final void handleResponse(JSONObject requestData, byte[] responseBody) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        // A null or empty parsed reply falls back to parseErrorResponse.
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", responseData.get("msg"));
            result.put("result", responseData.get("result"));
            if (responseData.getIntValue("result") == 0) {
                // On success the reply is whatever toUserDetail builds from the whole response,
                // replacing the msg and result copied just above.
                result = new UserInfoMapper().toUserDetail(responseData);
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_USER_DETAIL_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        String uuid = messageBody.getString("uuid");
        String url = ApiUrls.userDetailByAdminUrl(uuid);
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(url, params, new UserDetailCallback(this, requestData));
    }
}
