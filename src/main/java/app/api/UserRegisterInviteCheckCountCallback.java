/*
 * Answers the command that asked for the invite-registration count once its HTTP request finishes.
 * A non-null success body is parsed by UserRegisterInviteCheckCountTask. Failures and empty
 * successes are answered here directly with the check-count response action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UserRegisterInviteCheckCountCallback extends AsyncHttpResponseHandler{
    final UserRegisterInviteCheckCountTask task;
    /**
     * Held so the reply carries the original cmd_id.
     */
    final JSONObject request;
    UserRegisterInviteCheckCountCallback(UserRegisterInviteCheckCountTask task, JSONObject json) {
        this.task = task;
        this.request = json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // The transport failure is reported with the HTTP status code as its code and a fixed
        // retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_CHECK_COUNT_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            task.handleInviteCheckCountResponse(this.request, response);
        } else {
            // A success without a body becomes SUCCESS_DATA_NULL, and its "-success" message
            // suffix separates it from a network error.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_CHECK_COUNT_RSP);
        }
    }
}
