/*
 * Fetches a user's department list within a company and forwards it. sendRequest passes comp_id
 * and user_id as query parameters beside the token parameters in a GET. DirectDeptCallback returns
 * the body to handleResponse, which converts the list with UserInfoMapper.toDeptMemberList and
 * sends the reply under ACT_USER_DIRECT_DEPT_RSP.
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
 * 用户直属部门列表
 */
public class DirectDeptList {

    final void handleResponse(JSONObject requestData, byte[] responseBody) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        // A null or empty parsed object is replaced by the generic error reply from
        // parseErrorResponse.
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", responseData.get("msg"));
            result.put("result", responseData.get("result"));
            // msg and result are copied as they arrive, and the list is converted only when result
            // reads as 0.
            if (responseData.getIntValue("result") == 0) {
                result.put("list", new UserInfoMapper().toDeptMemberList(responseData.getJSONArray("list")));
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_USER_DIRECT_DEPT_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        String compId = messageBody.getString("comp_id");
        String userId = messageBody.getString("user_id");
        String url = ApiUrls.deptListByUserUrl();
        RequestParams params = ApiUrls.tokenParams();
        params.put("comp_id", compId);
        params.put("user_id", userId);
        HttpClientHolder.getWithTimeout(url, params, new DirectDeptCallback(this, requestData));
    }
}
