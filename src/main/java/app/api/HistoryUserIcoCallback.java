/*
 * Receives the HTTP outcome of the icon-history GET for HistoryUserIcoList, keeping the original
 * request for its cmd_id. A non-null body is passed to handleResponse body first, matching that
 * method's parameter order, and failures and empty successes are answered directly under
 * ACT_GET_HISTORY_USER_ICO_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class HistoryUserIcoCallback extends AsyncHttpResponseHandler {

    final HistoryUserIcoList parent;
    final JSONObject request;

    HistoryUserIcoCallback(HistoryUserIcoList parent, JSONObject request) {
        this.parent = parent;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // On failure the HTTP status becomes the reply code.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_GET_HISTORY_USER_ICO_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            parent.handleResponse(responseBody, request);
        } else {
            // An empty success body is reported with SUCCESS_DATA_NULL and a message ending in @.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！@", request.getString("cmd_id"), ActionCode.ACT_GET_HISTORY_USER_ICO_RSP);
        }
    }
}
