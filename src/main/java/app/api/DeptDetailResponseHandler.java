/*
 * Receives the HTTP outcome of DeptDetailRequest.getDeptDetail and routes it. A non-null success
 * body goes to the owner's sendDeptDetailResponse. A failure, or a success with no body, sends a
 * network-error message directly under the request's cmd_id as ACT_DEPT_DETAILS_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class DeptDetailResponseHandler extends AsyncHttpResponseHandler {

    final DeptDetailRequest owner;
    final JSONObject request;

    DeptDetailResponseHandler(DeptDetailRequest owner, JSONObject r) {
        this.owner = owner;
        request = r;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // The HTTP status code itself is reported as the result code of the error response.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_DEPT_DETAILS_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (null != responseBody) {
            owner.sendDeptDetailResponse(request, responseBody);
        } else {
            // A success with no body reports ErrorCode.SUCCESS_DATA_NULL instead of the status
            // code, and adds "-success" to the message.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_DEPT_DETAILS_RSP);
        }
    }
}
