/*
 * Turns the asynchronous HTTP outcome of a password change into a reply for the command that
 * started it. A non-null success body goes to SetUserPasswordTask for parsing. Network failures
 * and body-less successes are answered here directly with the password-change response action
 * code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class SetUserPasswordCallback extends AsyncHttpResponseHandler{
    final SetUserPasswordTask task;
    /**
     * The original command, kept so that every reply can echo its cmd_id.
     */
    final JSONObject request;
    SetUserPasswordCallback(SetUserPasswordTask task, JSONObject json){
        this.task = task;
        this.request = json;
    }
    @Override
    public void onFailure(final int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // The HTTP status code becomes the reply's code, sent with a fixed retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", this.request.getString("cmd_id"), ActionCode.ACT_SET_USER_PASSWORD_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            this.task.handleSetPasswordResponse(this.request, response);
        } else {
            // A success without a body is reported with SUCCESS_DATA_NULL, and the "-success"
            // suffix on the message separates it from a transport failure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", this.request.getString("cmd_id"), ActionCode.ACT_SET_USER_PASSWORD_RSP);
        }
    }
}
