/*
 * Routes the HTTP outcome of the invited-user list request back to the command that made it. A
 * non-null success body is parsed by UserRegisterInvitedListGetTask. Failures and empty successes
 * are answered here with the invited-list response action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UserRegisterInvitedListGetCallback extends AsyncHttpResponseHandler{
    final UserRegisterInvitedListGetTask task;
    /**
     * The originating command, needed for its cmd_id when replying.
     */
    final JSONObject request;
    UserRegisterInvitedListGetCallback(UserRegisterInvitedListGetTask task, JSONObject json) {
        this.task = task;
        this.request = json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // Network failures are passed on with the HTTP status code as the reply code and a fixed
        // retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITED_LIST_GET_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            task.handleInvitedListResponse(this.request, response);
        } else {
            // A null body on success is sent as SUCCESS_DATA_NULL, its "-success" suffix keeping
            // it distinct from a failed request.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITED_LIST_GET_RSP);
        }
    }
}
