/*
 * Routes the asynchronous task-detail-by-number call back to TaskDetailByNumAction.handleResponse,
 * keeping the request so each reply carries its cmd_id and ACT_TASK_GET_DETAIL_BY_NUM_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class TaskDetailResponseHandler extends AsyncHttpResponseHandler {
    final TaskDetailByNumAction action;
    final JSONObject request;

    TaskDetailResponseHandler(TaskDetailByNumAction taskDetailByNumAction, JSONObject request) {
        this.action = taskDetailByNumAction;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().e("onFailure" + error.getMessage());
        // Failure replies reuse the HTTP status as their code; error.getMessage() goes only to the
        // log.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"),
                ActionCode.ACT_TASK_GET_DETAIL_BY_NUM_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is handed over only when present; a null body on success is answered here with
        // SUCCESS_DATA_NULL and the "-success" text, so the action never receives null.
        if (responseBody != null) {
            this.action.handleResponse(this.request, responseBody);
        } else {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                    this.request.getString("cmd_id"), ActionCode.ACT_TASK_GET_DETAIL_BY_NUM_RSP);
        }
    }
}
