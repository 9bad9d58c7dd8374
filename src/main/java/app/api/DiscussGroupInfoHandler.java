/*
 * Dispatches the group-info POST outcome: a non-null success body goes to
 * DiscussGroupInfoAction.handleResponse, and failures or empty successes are answered here under
 * ACT_TASK_DISCUSS_GROUP_INFO_GET_RSP with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class DiscussGroupInfoHandler extends AsyncHttpResponseHandler{

    final JSONObject request;
    final DiscussGroupInfoAction action;

    DiscussGroupInfoHandler(DiscussGroupInfoAction action, JSONObject request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        // The reply, with the HTTP status and a fixed network-error text, goes out before the
        // failure is logged.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
                request.getString("cmd_id"),
                ActionCode.ACT_TASK_DISCUSS_GROUP_INFO_GET_RSP);
        Logger.getInstance().error("onFailure" +
                throwable.getMessage());
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] response) {
        if (response != null) {
            action.handleResponse(request, response);
        }else {
            // An empty success uses SUCCESS_DATA_NULL as its code instead of the HTTP status.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                    request.getString("cmd_id"),
                    ActionCode.ACT_TASK_DISCUSS_GROUP_INFO_GET_RSP);
        }
    }
}
