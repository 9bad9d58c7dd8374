/*
 * Handles the HTTP outcome of a task status POST from TaskProgressUpdater, holding the original
 * request for its cmd_id. Non-null bodies go to TaskProgressUpdater.handleResponse, and failures
 * and empty successes are answered here under ACT_UPDATE_TASK_PROGRESS_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class TaskProgressCallback extends AsyncHttpResponseHandler {

    final TaskProgressUpdater parent;
    final JSONObject request;

    TaskProgressCallback(TaskProgressUpdater parent, JSONObject request) {
        this.parent = parent;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // The HTTP status is used as the reply code, with the error message logged first.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_PROGRESS_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            parent.handleResponse(request, responseBody);
        } else {
            // A null success body gets SUCCESS_DATA_NULL with the same message as a failure, so
            // only the code tells them apart.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_PROGRESS_RSP);
        }
    }
}
