/*
 * Asks the server's check-only-admin endpoint about one user and forwards the answer. sendRequest
 * reads user_id from the request's msg_body, puts it into the URL and issues a GET with the token
 * parameters. AdminCheckCallback later passes the body and the same request object to
 * handleResponse, which builds the reply and sends it under ACT_USER_CHECK_ONLY_ADMIN_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import api.ApiUrls;

public class AdminCheck {

    final void handleResponse(JSONObject requestData, byte[] responseBody) {
        // The bytes are decoded with the platform default charset, and the raw reply is logged
        // only when it parsed to an object.
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        if (responseData != null) {
            Logger.getInstance().debug(responseData.toJSONString());
        }
        JSONObject result = new JSONObject();
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", responseData.getString("msg"));
            result.put("result", responseData.getIntValue("result"));
            // The flag and roles are added only for result 0, and getIntValue also reads a missing
            // result as 0.
            if (responseData.getIntValue("result") == 0) {
                result.put("user_flag", responseData.getBooleanValue("flag"));
                result.put("user_roles", new UserInfoMapper().toDeptList(responseData.getJSONArray("roles")));
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_USER_CHECK_ONLY_ADMIN_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        String url = ApiUrls.checkOnlyAdminUrl(messageBody.getString("user_id"));
        HttpClientHolder.getWithTimeout(url, params, new AdminCheckCallback(this, requestData));
    }
}
