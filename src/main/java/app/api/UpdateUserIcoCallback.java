/*
 * Receives the HTTP outcome of an icon-URL update POST, keeping the UpdateUserIco that sent it and
 * the original request. A body goes back to handleResponse, and failures and empty successes are
 * answered here under ACT_UPDATE_USER_ICO_RSP with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class UpdateUserIcoCallback extends AsyncHttpResponseHandler {

    final UpdateUserIco parent;
    final JSONObject request;

    UpdateUserIcoCallback(UpdateUserIco parent, JSONObject request) {
        this.parent = parent;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // A failure reply uses the HTTP status code as its result code.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_UPDATE_USER_ICO_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            parent.handleResponse(request, responseBody);
        } else {
            // An empty success body gets the SUCCESS_DATA_NULL code.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_UPDATE_USER_ICO_RSP);
        }
    }
}
