/*
 * Answers the command that requested the mobile-registration list once its HTTP call ends. A
 * non-null success body is parsed by UserRegisterMobileListGetTask. Failures and empty successes
 * are answered here with the mobile-list response action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UserRegisterMobileListGetCallback extends AsyncHttpResponseHandler{
    final UserRegisterMobileListGetTask task;
    /**
     * Holds the original command for its cmd_id.
     */
    final JSONObject request;
    UserRegisterMobileListGetCallback(UserRegisterMobileListGetTask task, JSONObject json) {
        this.task = task;
        this.request = json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // The failure reply carries the HTTP status code as its code and a fixed retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_MOBILE_LIST_GET_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            task.handleMobileListResponse(this.request, response);
        } else {
            // No body on success yields SUCCESS_DATA_NULL, and the "-success" suffix marks it
            // apart from a network failure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_MOBILE_LIST_GET_RSP);
        }
    }
}
