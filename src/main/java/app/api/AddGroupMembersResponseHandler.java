/*
 * Carries one add-group-members HTTP call back to the command behind it. A response body goes to
 * the owning handler's handleResult, while failures and empty bodies become
 * ACT_ADD_GROUP_MEMBERS_RSP replies tagged with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

/**
 * Relays the outcome of adding group members under ACT_ADD_GROUP_MEMBERS_RSP.
 */
class AddGroupMembersResponseHandler extends AsyncHttpResponseHandler {
    final AddGroupMembersHandler owner;
    final JSONObject request;

    AddGroupMembersResponseHandler(AddGroupMembersHandler owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_ADD_GROUP_MEMBERS_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            owner.handleResult(request, responseBody);
        } else {
            // SUCCESS_DATA_NULL and the "-success" suffix mark a successful but empty response,
            // setting it apart from a transport failure, which reports the HTTP status instead.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_ADD_GROUP_MEMBERS_RSP);
        }
    }
}
