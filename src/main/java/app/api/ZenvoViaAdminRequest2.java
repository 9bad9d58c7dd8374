/*
 * Sends user_id in a GET to the file-manager check URL and relays msg, result and is_file_manager
 * as ACT_IS_DOC_CENTER_ADMIN_RSP. ZenvoViaAdminHandler calls handleResponse only for a non-null
 * body.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import api.ApiUrls;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class ZenvoViaAdminRequest2 {
    final void handleResponse(JSONObject request, byte[] responseBody) {
        JSONObject response = JSONObject.parseObject(new String(responseBody));
        JSONObject res = new JSONObject();
        if (response != null && !response.isEmpty()) {
            res.put("msg", response.getString("msg"));
            res.put("result", response.getIntValue("result"));
            // is_file_manager is read as a string and renamed to doc_is_file_manager in the reply.
            // The result key defaults to 0 when absent.
            res.put("doc_is_file_manager", response.getString("is_file_manager"));
        } else {
            res = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(res, request.getString("cmd_id"), ActionCode.ACT_IS_DOC_CENTER_ADMIN_RSP);
    }

    public void send(JSONObject request) {
        JSONObject msgBody = request.getJSONObject("msg_body");
        RequestParams token = ApiUrls.tokenParams();
        // user_id from msg_body is added on top of the shared token parameters.
        token.put("user_id",msgBody.getString("user_id"));
        HttpClientHolder.getWithTimeout(ApiUrls.creditFileManagerCheckUrl(), token, new ZenvoViaAdminHandler(this, request));
    }
}
