/*
 * Fetches the managers listed under a user in a company and forwards them. sendRequest puts
 * user_id into the URL via listSubManagerUrl and sends comp_id as a query parameter with the token
 * parameters. DirectManagersCallback returns the body to handleResponse, which converts the list
 * with UserInfoMapper.toUserFullList and replies under ACT_USER_DIRECT_MANAGERS_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

/**
 * 用户直属下级主管列表
 */
public class DirectManagersList {

    final void handleResponse(JSONObject requestData, byte[] responseBody) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();

        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", responseData.get("msg"));
            result.put("result", responseData.get("result"));
            // Only a result of 0 adds the converted list, and other codes forward msg and result
            // alone.
            if (responseData.getIntValue("result") == 0) {
                result.put("list", new UserInfoMapper().toUserFullList(responseData.getJSONArray("list")));
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_USER_DIRECT_MANAGERS_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        String compId = messageBody.getString("comp_id");
        String userId = messageBody.getString("user_id");
        RequestParams params = ApiUrls.tokenParams();
        // Unlike user_id, which goes into the URL, comp_id travels as a query parameter.
        params.put("comp_id", compId);
        String url = ApiUrls.listSubManagerUrl(userId);
        HttpClientHolder.getWithTimeout(url, params, new DirectManagersCallback(this, requestData));
    }
}
