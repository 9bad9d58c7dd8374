/*
 * Connects the asynchronous read call to TaskReadApi, keeping the request so replies carry its
 * cmd_id and ACT_TASK_READ_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class TaskReadResponseHandler extends AsyncHttpResponseHandler {
    final TaskReadApi api;
    final JSONObject request;

    TaskReadResponseHandler(TaskReadApi taskReadApi, JSONObject request) {
        this.api = taskReadApi;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().e("onFailure" + error.getMessage());
        // Failure replies use the HTTP status as code with the fixed network-error message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"),
                ActionCode.ACT_TASK_READ_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null success body is answered with SUCCESS_DATA_NULL but the same message as a
        // failure, so only the code tells the two cases apart.
        if (responseBody != null) {
            this.api.handleReadResponse(this.request, responseBody);
        } else {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！",
                    this.request.getString("cmd_id"), ActionCode.ACT_TASK_READ_RSP);
        }
    }
}
