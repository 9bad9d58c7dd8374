/*
 * Fetches the header-icon history and forwards the icon URLs. sendRequest issues a GET with only
 * the token parameters. HistoryUserIcoCallback passes the body to handleResponse, which flattens
 * the icos array to plain URL values and replies under ACT_GET_HISTORY_USER_ICO_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class HistoryUserIcoList {

    final void handleResponse(byte[] responseBody, JSONObject requestData) {
        JSONObject responseData = JSONObject.parseObject(new String(responseBody));
        JSONObject result = new JSONObject();
        if (responseData == null || responseData.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("result", responseData.get("result"));
            result.put("msg", responseData.get("msg"));
            if (responseData.getIntValue("result") == 0) {
                JSONArray icons = new JSONArray();
                JSONArray orgIcons = responseData.getJSONArray("icos");
                JSONArray urlIcons = new JSONArray();
                // Each entry is reduced to its url field, so [{url:a},{url:b}] becomes [a,b], and
                // an entry without url adds null.
                for (int j = 0; j < orgIcons.size(); j++) {
                    urlIcons.add(orgIcons.getJSONObject(j).get("url"));
                }
                // The flattened list replaces the original icos objects in the reply.
                result.put("icos", urlIcons);
            }
        }
        ResponseJson.sendRequest(result, requestData.getString("cmd_id"), ActionCode.ACT_GET_HISTORY_USER_ICO_RSP);
    }

    public void sendRequest(JSONObject requestData) {
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.headerIconHistoryUrl(), params, new HistoryUserIcoCallback(this, requestData));
    }
}
