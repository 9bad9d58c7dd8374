/*
 * Callback for LeaveApplyAgainRequest that routes a non-null success body to its owner. Network
 * failures and bodiless successes are answered here as ACT_LEAVE_APPLY_AGAIN_RSP with the fixed
 * retry text and the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class LeaveApplyAgainHandler extends AsyncHttpResponseHandler {
    final LeaveApplyAgainRequest owner;
    final JSONObject request;

    LeaveApplyAgainHandler(LeaveApplyAgainRequest owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().e("onFailure" + error.getMessage());
        // The failure reply carries the HTTP status as its code, and the error text is only
        // logged.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_LEAVE_APPLY_AGAIN_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            owner.handleResponse(request, responseBody);
        } else {
            // SUCCESS_DATA_NULL marks a success with no body, and the "-success" suffix keeps it
            // distinct from onFailure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_LEAVE_APPLY_AGAIN_RSP);
        }
    }
}
