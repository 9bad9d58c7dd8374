/*
 * Handles the HTTP outcome of an AdviceLoader request: a success with a body is passed to
 * AdviceLoader.handleResponse, and any other outcome is answered directly under
 * ACT_ADVICE_USER_RSP carrying the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class AdviceUserHandler extends AsyncHttpResponseHandler{

    final JSONObject request;
    final AdviceLoader action;

    AdviceUserHandler(AdviceLoader action, JSONObject request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        // The failure body, if any, is logged as text under the dev tag; a missing body logs an
        // empty string.
        Logger.getInstance().debugWithTag("dev", response != null ? new String(response) : "");
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
                request.getString("cmd_id"),
                ActionCode.ACT_ADVICE_USER_RSP);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] response) {
        if (response != null) {
            action.handleResponse(request, response);
        }else {
            // The code here is SUCCESS_DATA_NULL, so callers can tell an empty success from a
            // failed connection, which carries the HTTP status.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                    request.getString("cmd_id"),
                    ActionCode.ACT_ADVICE_USER_RSP);
        }
    }
}
