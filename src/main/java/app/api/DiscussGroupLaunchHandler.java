/*
 * Dispatches the launch POST's outcome: a success body goes to
 * DiscussGroupLaunchAction.handleResponse, and failures or empty successes are answered directly
 * under ACT_TASK_DISCUSS_LAUNCH_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

/**
 * Every outcome of launching a task discussion gets one reply carrying the request's cmd_id.
 */
class DiscussGroupLaunchHandler extends AsyncHttpResponseHandler{

    final DiscussGroupLaunchAction action;
    final JSONObject request;

    DiscussGroupLaunchHandler(DiscussGroupLaunchAction action, JSONObject request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        // Only the throwable's message is logged before the reply with the HTTP status is sent.
        Logger.getInstance().error("onFailure" +
                throwable.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_TASK_DISCUSS_LAUNCH_RSP);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] response) {
        if (response != null) {
            action.handleResponse(request, response);
        } else {
            // An empty success uses SUCCESS_DATA_NULL as its code rather than the HTTP status,
            // separating it from a connection failure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_TASK_DISCUSS_LAUNCH_RSP);
        }
    }
}
