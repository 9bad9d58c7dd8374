/*
 * Deletes all common messages with one contact and relays the server's verdict under
 * ACT_IM_COMMON_DELETE_ALL_MSG_RSP. sendRequest posts uuid, contact_id, sstp and devtp.
 * DeleteAllMsgResponseHandler passes a non-null body to handleResponse with the original command,
 * whose cmd_id the reply carries.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResultConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class DeleteAllMsgSync {

    public void sendRequest(JSONObject jsonObject) {
        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", msg_body.getString("uuid"));
        params.put("contact_id", msg_body.getString("contact_id"));
        // sstp is sent as a string here, whereas the sync requests read it as an Integer.
        params.put("sstp", msg_body.getString("sstp"));
        params.put("devtp", msg_body.getString("devtp"));

        // postCustom is used here, while the sync requests in this package go through
        // postWithTimeout.
        HttpClientHolder.postCustom(ApiUrls.commDeleteAllUrl(), params, new DeleteAllMsgResponseHandler(this, jsonObject));

    }

    final void handleResponse(JSONObject jsonObject, byte[] responseBody) {
        final JSONObject jsonData = JSONObject.parseObject(new String(responseBody));
        JSONObject jsonRtn = new JSONObject();
        if (jsonData == null || jsonData.isEmpty()) {
            jsonRtn = ResponseJson.parseErrorResponse();
        } else {
            // The object returned by ResultConverter.mapResult becomes the whole reply, with no
            // further payload.
            jsonRtn = ResultConverter.mapResult(jsonData);
        }
        ResponseJson.sendRequest(jsonRtn, jsonObject.getString("cmd_id"), ActionCode.ACT_IM_COMMON_DELETE_ALL_MSG_RSP);

    }
}
