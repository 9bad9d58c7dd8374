/*
 * Maps the HTTP outcome of approving an invited user into a reply. A non-null success body goes to
 * UserRegisterInviteAgreedTask. Failures and body-less successes are answered here with the
 * invite-agreed response action code and the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UserRegisterInviteAgreedCallback extends AsyncHttpResponseHandler{
    final UserRegisterInviteAgreedTask task;
    /**
     * The triggering command; its cmd_id ties each reply back to it.
     */
    final JSONObject request;
    UserRegisterInviteAgreedCallback(UserRegisterInviteAgreedTask task, JSONObject json) {
        this.task = task;
        this.request = json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // The HTTP status code doubles as the reply code here, paired with a fixed retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_AGREED_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            this.task.handleInviteAgreedResponse(this.request, response);
        } else {
            // A success with a null body is sent as SUCCESS_DATA_NULL, its "-success" suffix
            // marking it apart from a connection failure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_INVITE_AGREED_RSP);
        }
    }
}
