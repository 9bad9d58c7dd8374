/*
 * Dispatches the task-detail GET outcome: a non-null success body goes to
 * TaskDetailAction.handleResponse, and failures or empty successes are answered here under
 * ACT_GET_TASK_DETAIL_RSP with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class TaskDetailHandler extends AsyncHttpResponseHandler{

    final JSONObject request;
    final TaskDetailAction action;

    TaskDetailHandler(TaskDetailAction action, JSONObject request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        // Only the throwable's message is logged; the failure body is not read.
        Logger.getInstance().error("onFailure" +
                throwable.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
                request.getString("cmd_id"),
                ActionCode.ACT_GET_TASK_DETAIL_RSP);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] response) {
        if (response != null) {
            // The body is passed first because TaskDetailAction.handleResponse takes its arguments
            // in that order.
            action.handleResponse(response,request);
        }else {
            // SUCCESS_DATA_NULL replaces the HTTP status so an empty success is distinguishable
            // from a transport failure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                    request.getString("cmd_id"),
                    ActionCode.ACT_GET_TASK_DETAIL_RSP);
        }
    }
}
