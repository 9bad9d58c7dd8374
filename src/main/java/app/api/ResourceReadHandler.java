/*
 * Reports the outcome of a mark-as-read request back as ACT_RESOURCE_READ_RSP under the request's
 * cmd_id. A network failure sends the HTTP status code with a retry message. A success with a body
 * is parsed by ResourceReadLoader.handleResponse.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class ResourceReadHandler extends AsyncHttpResponseHandler {
    final ResourceReadLoader loader;
    final JSONObject request;
    ResourceReadHandler(ResourceReadLoader loader, JSONObject request) {
        this.loader = loader;
        this.request = request;
    }
    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, java.lang.Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_RESOURCE_READ_RSP);
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            loader.handleResponse(request, responseBody);
        } else {
            // A success with a null body is answered with SUCCESS_DATA_NULL, not the HTTP status.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_RESOURCE_READ_RSP);
        }
    }
}
