/*
 * Receives the asynchronous outcome of a report detail request and answers with
 * ACT_REPORT_DETAIL_GET_RSP under the request's cmd_id. Network failures send the HTTP status code
 * with a retry message. A successful reply with a body is passed to
 * ReportDetailLoader.handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class ReportDetailHandler extends AsyncHttpResponseHandler {
    final ReportDetailLoader loader;
    final JSONObject request;
    ReportDetailHandler(ReportDetailLoader loader, JSONObject request) {
        this.loader = loader;
        this.request = request;
    }
    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, java.lang.Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_REPORT_DETAIL_GET_RSP);
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            loader.handleResponse(request, responseBody);
        } else {
            // A success with no body is reported as SUCCESS_DATA_NULL rather than with the HTTP
            // status.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_REPORT_DETAIL_GET_RSP);
        }
    }
}
