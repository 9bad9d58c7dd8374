/*
 * Deletes all of a user's messages in one group and relays the server's verdict under
 * ACT_IM_DELETE_ALL_MSG_GROUP_RSP. sendRequest posts uuid, group_id and devtp, and builds the
 * DeleteAllGroupMsgHandler with this object and the command. handleResponse then answers with that
 * command's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResultConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class DeleteAllGroupMsgSync {

    public void sendRequest(JSONObject jsonObject) {
        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", msg_body.getString("uuid"));
        params.put("group_id", msg_body.getString("group_id"));
        params.put("devtp", msg_body.getString("devtp"));

        HttpClientHolder.postWithTimeout(ApiUrls.groupDeleteAllUrl(), params, new DeleteAllGroupMsgHandler(this, jsonObject));

    }

    protected void handleResponse(JSONObject jsonObject, byte[] responseBody) {
        final JSONObject jsonData = JSONObject.parseObject(new String(responseBody));
        JSONObject jsonRtn = new JSONObject();
        // A body that parses to null or to an empty object is answered with
        // ResponseJson.parseErrorResponse.
        if (jsonData == null || jsonData.isEmpty()) {
            jsonRtn = ResponseJson.parseErrorResponse();
        } else {
            // No payload is extracted; the object returned by ResultConverter.mapResult is sent as
            // the whole reply.
            jsonRtn = ResultConverter.mapResult(jsonData);
        }
        ResponseJson.sendRequest(jsonRtn, jsonObject.getString("cmd_id"), ActionCode.ACT_IM_DELETE_ALL_MSG_GROUP_RSP);

    }
}
