/*
 * Fetches a page of mobile-registration entries and reports them. requestMobileList sends the
 * token parameters, plus start and limit when given, by GET with a timeout. The callback then
 * calls handleMobileListResponse, which copies msg, result and total for every parsed body and
 * adds the list only on success.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class UserRegisterMobileListGetTask {
    final void handleMobileListResponse(JSONObject request, byte[] response) {
        JSONObject responseJson = JSONObject.parseObject(new String(response));
        JSONObject json = new JSONObject();
        if (responseJson != null && !responseJson.isEmpty()) {
            json.put("msg", responseJson.getString("msg"));
            json.put("result", responseJson.get("result"));
            // total is copied as a string whatever the result code.
            json.put("total", responseJson.getString("total"));
            int result = responseJson.getIntValue("result");
            if (result == 0) {
                // The list array is passed through as received, with no conversion, unlike the
                // invited-user list.
                json.put("list", responseJson.getJSONArray("list"));
            }
        } else {
            json = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_MOBILE_LIST_GET_RSP);
    }

    public void requestMobileList(JSONObject request) {
        JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        // start and limit are optional paging values; when msg_body lacks them they are left out
        // of the query entirely.
        if(body.containsKey("start")){
            params.put("start", body.getString("start"));
        }
        if(body.containsKey("limit")){
            params.put("limit", body.getString("limit"));
        }
        HttpClientHolder.getWithTimeout(ApiUrls.compListMobileUrl(), params, new UserRegisterMobileListGetCallback(this, request));
    }
}
