/*
 * Converts the HTTP outcome of a company registration into a reply for the original command.
 * Bodies that arrive with a success go to UserRegisterCompTask for parsing. Failures and body-less
 * successes are answered here, tagged with the request's cmd_id and the register-company response
 * action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UserRegisterCompCallback extends AsyncHttpResponseHandler{
    final UserRegisterCompTask task;
    /**
     * Kept only to read cmd_id when replying.
     */
    final JSONObject request;
    UserRegisterCompCallback(UserRegisterCompTask task, JSONObject json) {
        this.task = task;
        this.request = json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // The HTTP status code is forwarded as the reply code together with a fixed retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_COMP_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            task.handleRegisterCompResponse(this.request, response);
        } else {
            // No body on success is reported as SUCCESS_DATA_NULL, with a "-success" suffix
            // distinguishing it from a failed connection.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_COMP_RSP);
        }
    }
}
