/*
 * Relays the HTTP outcome of rejecting an invited user back to the requesting command. A non-null
 * success body is handed to UserRegisterInviteDisagreedTask. Failures and body-less successes are
 * answered here with the invite-disagreed response action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UserRegisterInviteDisagreedCallback extends AsyncHttpResponseHandler{
    final UserRegisterInviteDisagreedTask task;
    /**
     * Source of the cmd_id attached to each reply.
     */
    final JSONObject request;
    UserRegisterInviteDisagreedCallback(UserRegisterInviteDisagreedTask task, JSONObject json) {
        this.task = task;
        this.request = json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // Failure replies take the HTTP status code as their code and a fixed retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_DISAGREED_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            task.handleInviteDisagreedResponse(this.request, response);
        } else {
            // No body on success is reported as SUCCESS_DATA_NULL; the "-success" suffix
            // distinguishes it from a lost connection.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_DISAGREED_RSP);
        }
    }
}
