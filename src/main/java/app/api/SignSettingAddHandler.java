/*
 * Receives the outcome of a sign-setting add or modify request made by SignSettingLoader: a
 * non-null success body is forwarded to the loader's handleResponse with the request, and failures
 * or empty successes are answered here under ACT_SIGN_SETTING_ADD_MODIFY_RSP with the request's
 * cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class SignSettingAddHandler extends AsyncHttpResponseHandler{
    final JSONObject request;
    final SignSettingLoader action;

    SignSettingAddHandler(SignSettingLoader action, JSONObject request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        // Failure replies carry the HTTP status; the body in bytes is not read.
        Logger.getInstance().error("onFailure" +
                throwable.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
                request.getString("cmd_id"),
                ActionCode.ACT_SIGN_SETTING_ADD_MODIFY_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            action.handleResponse(request, response);
        }else {
            // An empty success is reported with SUCCESS_DATA_NULL instead of the HTTP status.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                    request.getString("cmd_id"),
                    ActionCode.ACT_SIGN_SETTING_ADD_MODIFY_RSP);
        }
    }
}
