/*
 * Delivers the outcome of a report change request back to the caller. It tags every reply with the
 * response type that ReportChangeLoader stored before posting. A transport failure forwards the
 * HTTP status code as the result code, and a success with a body goes to the loader's
 * handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class ReportChangeHandler extends AsyncHttpResponseHandler {
    final ReportChangeLoader loader;
    final JSONObject request;
    ReportChangeHandler(ReportChangeLoader loader, JSONObject request) {
        this.loader = loader;
        this.request = request;
    }
    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, java.lang.Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), loader.responseType);
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            loader.handleResponse(request, responseBody);
        } else {
            // A success without a body reports SUCCESS_DATA_NULL instead of the HTTP status.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), loader.responseType);
        }
    }
}
