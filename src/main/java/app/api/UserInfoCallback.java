/*
 * Receives the HTTP outcome of a UserInfo GET, keeping the original request for its cmd_id. A
 * non-null body is passed to handleResponse body first, as that method expects, and failures and
 * empty successes are answered here under ACT_GET_USER_INFO_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class UserInfoCallback extends AsyncHttpResponseHandler {

    final UserInfo parent;
    final JSONObject request;

    UserInfoCallback(UserInfo parent, JSONObject request) {
        this.parent = parent;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // For a failure the HTTP status code becomes the reply code.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_GET_USER_INFO_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            parent.handleResponse(responseBody, request);
        } else {
            // An empty success body reuses the failure message but carries SUCCESS_DATA_NULL.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_GET_USER_INFO_RSP);
        }
    }
}
