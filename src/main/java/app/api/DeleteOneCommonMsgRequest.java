/*
 * Deletes one message through the common delete endpoint and relays the outcome as
 * ACT_IM_COMMON_DELETE_ONE_MSG_RSP. send builds form parameters from msg_body and posts them with
 * DeleteOneCommonMsgHandler. That handler feeds any non-null body back into handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.ResultConverter;
import app.protocol.ActionCode;
import api.ApiUrls;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class DeleteOneCommonMsgRequest {
    final void handleResponse(JSONObject request, byte[] responseBody) {
        // The body is parsed as JSON text. A null or empty object gets the generic error response
        // rather than ResultConverter's mapping.
        JSONObject response = JSONObject.parseObject(new String(responseBody));
        JSONObject res = null;
        if (response != null && !response.isEmpty()) {
            res = ResultConverter.mapResult(response);
        } else {
            res = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(res, request.getString("cmd_id"), ActionCode.ACT_IM_COMMON_DELETE_ONE_MSG_RSP);
    }

    public void send(JSONObject request) {
        JSONObject msgBody = request.getJSONObject("msg_body");
        RequestParams token = ApiUrls.tokenParams();
        // Unlike the private and group deletes, this form carries both contact_id and sstp
        // alongside the message id, uuid and devtp.
        token.put("uuid", msgBody.getString("uuid"));
        token.put("contact_id", msgBody.getString("contact_id"));
        token.put("message_id", msgBody.getString("message_id"));
        token.put("sstp", msgBody.getString("sstp"));
        token.put("devtp", msgBody.getString("devtp"));
        HttpClientHolder.postCustom(ApiUrls.commDeleteOneUrl(), token, new DeleteOneCommonMsgHandler(this, request));
    }
}
