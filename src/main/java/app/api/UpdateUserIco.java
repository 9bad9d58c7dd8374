/*
 * Sends a new icon URL for the user to the server and forwards the answer. sendRequest posts
 * ico_url from msg_body as the ico parameter. UpdateUserIcoCallback returns the body to
 * handleResponse, which leaves the mapping entirely to ResponseConverter.mapResponse and replies
 * under ACT_UPDATE_USER_ICO_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

/**
 * 更新用户头像，发给服务器更新，这里只是上传头像地址。
 */
public class UpdateUserIco {

    final void handleResponse(JSONObject requestData, byte[] responseBody) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        // A null or empty parsed reply yields the generic error reply instead of being mapped.
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result = ResponseConverter.mapResponse(responseData);
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_UPDATE_USER_ICO_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        JSONObject messageBody = requestData.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        Object name = messageBody.get("ico_url");
        params.put("ico", name);
        HttpClientHolder.postWithTimeout(ApiUrls.changeHeaderIconUrl(), params, new UpdateUserIcoCallback(this, requestData));
    }
}
