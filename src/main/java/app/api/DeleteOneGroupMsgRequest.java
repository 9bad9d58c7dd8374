/*
 * Deletes one group message and turns the server's JSON into an ACT_IM_DELETE_ONE_MSG_GROUP_RSP
 * reply. send posts uuid, group_id, message_id and devtp with DeleteOneGroupMsgHandler. That
 * handler calls handleResponse only for a non-null body.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.ResultConverter;
import app.protocol.ActionCode;
import api.ApiUrls;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class DeleteOneGroupMsgRequest {

    protected void handleResponse(JSONObject request, byte[] responseBody) {
        // Bytes are decoded with the default charset. A null or empty {} result falls back to
        // ResponseJson.parseErrorResponse instead of ResultConverter.
        JSONObject response = JSONObject.parseObject(new String(responseBody));
        JSONObject res = null;
        if (response != null && !response.isEmpty()) {
            res = ResultConverter.mapResult(response);
        } else {
            res = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(res, request.getString("cmd_id"), ActionCode.ACT_IM_DELETE_ONE_MSG_GROUP_RSP);
    }
    public void send(JSONObject request) {
        JSONObject msgBody = request.getJSONObject("msg_body");
        RequestParams token = ApiUrls.tokenParams();
        // The group delete identifies the message by group_id plus message_id, all read from
        // msg_body.
        token.put("uuid", msgBody.getString("uuid"));
        token.put("group_id", msgBody.getString("group_id"));
        token.put("message_id", msgBody.getString("message_id"));
        token.put("devtp", msgBody.getString("devtp"));
        HttpClientHolder.postWithTimeout(ApiUrls.groupDeleteOneUrl(), token, new DeleteOneGroupMsgHandler(this, request));
    }
}
