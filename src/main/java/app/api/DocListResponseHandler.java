/*
 * Routes the HTTP result of a document-list GET back to DocListRequest. The reply code comes from
 * api.responseType at callback time, so it matches the source that send chose. Failures and null
 * successful bodies are answered here.
 */
package app.api;

import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DocListResponseHandler extends AsyncHttpResponseHandler {
    private final JSONObject request;
    private final DocListRequest api;
    DocListResponseHandler(DocListRequest api, JSONObject request) {
        this.api = api;
        this.request= request;

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // The failure's HTTP status becomes the reply code.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"),
                                  api.responseType);
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            api.handleResponse(request, response);
        } else {
            // SUCCESS_DATA_NULL marks a success that arrived without a body.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                                      request.getString("cmd_id"), api.responseType);
        }

    }
}
