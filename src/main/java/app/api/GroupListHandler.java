/*
 * Loads the caller's group list with a GET to myGroupUrl that carries only the token params.
 * GroupListResponseHandler returns the body text to handleResult. handleResult copies result and
 * msg, adds the list filtered by CommonFieldFilter.filterFieldsA when result is 0, and sends
 * ACT_GET_GROUP_LIST_RSP.
 */
package app.api;

import api.ApiUrls;
import app.convert.CommonFieldFilter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;

/**
 * 群组列表.
 */
public class GroupListHandler {

    final void handleResult(String result, JSONObject reqData) {
        JSONObject jsonResult = JSONObject.parseObject(result);
        JSONObject response = new JSONObject();

        if (jsonResult == null || jsonResult.isEmpty()) {
            response = ResponseJson.parseErrorResponse();
        } else {
            // result is copied as a string here, while the success check below reads it as an int,
            // which is 0 when absent.
            response.put("result", jsonResult.getString("result"));
            response.put("msg", jsonResult.get("msg"));
            if (jsonResult.getIntValue("result") == 0) {
                response.put("list", CommonFieldFilter.filterFieldsA(jsonResult
                        .getJSONArray("list")));

            }
        }

        ResponseJson.sendRequest(response, reqData.getString("cmd_id"),
                ActionCode.ACT_GET_GROUP_LIST_RSP);
    }

    public void loadList(JSONObject reqData) {
        HttpClientHolder.getWithTimeout(ApiUrls.myGroupUrl(), ApiUrls.tokenParams(),
                new GroupListResponseHandler(this, reqData));
    }
}
