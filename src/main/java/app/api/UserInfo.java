/*
 * Fetches one user's profile by uuid and adds the join date from the company relation. sendRequest
 * formats the URL as the userDetailUrl base plus uuid and .json, then issues a GET.
 * UserInfoCallback passes the body to handleResponse, which maps the user object and replies under
 * ACT_GET_USER_INFO_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class UserInfo {

    /**
     * These are the response keys for the company relation object and for the hire date within it.
     */
    private final String compUserRelKey = "comp_user_rel";
    private final String hireDateKey = "hire_date";

    final void handleResponse(byte[] responseBody, JSONObject requestData) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", responseData.get("msg"));
            result.put("result", responseData.get("result"));
            if (responseData.getIntValue("result") == 0) {
                JSONObject user = UserInfoMapper.toUserInfo(responseData.getJSONObject("user"));
                JSONObject compUserRel = responseData.getJSONObject(compUserRelKey);
                // A reply without comp_user_rel leaves user_join_date unset, and with it hire_date
                // is copied even when null.
                if (compUserRel != null) {
                    user.put("user_join_date", compUserRel.get(hireDateKey));
                }
                result.put("user", user);
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_GET_USER_INFO_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        String url = String.format("%s%s.json", ApiUrls.userDetailUrl(), messageBody.get("uuid"));
        HttpClientHolder.getWithTimeout(url, params, new UserInfoCallback(this, requestData));
    }
}
