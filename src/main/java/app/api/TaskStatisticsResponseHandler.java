/*
 * Connects the asynchronous statistics call to TaskStatisticsApi, keeping the request so each
 * reply carries its cmd_id and ACT_TASK_STATISTICS_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class TaskStatisticsResponseHandler extends AsyncHttpResponseHandler {
    final TaskStatisticsApi api;
    final JSONObject request;

    TaskStatisticsResponseHandler(TaskStatisticsApi taskStatisticsApi, JSONObject request) {
        this.api = taskStatisticsApi;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().e("onFailure" + error.getMessage());
        // A failed call answers with the HTTP status as code and a fixed network-error message;
        // the error text only goes to the log.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"),
                ActionCode.ACT_TASK_STATISTICS_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Only a non-null body is parsed; null is answered with SUCCESS_DATA_NULL and the
        // "-success" message.
        if (responseBody != null) {
            this.api.handleStatisticsResponse(this.request, responseBody);
        } else {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                    this.request.getString("cmd_id"), ActionCode.ACT_TASK_STATISTICS_RSP);
        }
    }
}
