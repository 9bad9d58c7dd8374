/*
 * Turns the HTTP outcome of joining an existing company into a reply for the original command. A
 * non-null success body goes to UserRegisterJoinCompTask. Failures and body-less successes are
 * answered here with the join-company response action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UserRegisterJoinCompCallback extends AsyncHttpResponseHandler{
    final UserRegisterJoinCompTask task;
    /**
     * Kept so every reply can echo the request's cmd_id.
     */
    final JSONObject request;
    UserRegisterJoinCompCallback(UserRegisterJoinCompTask task, JSONObject json) {
        this.task = task;
        this.request = json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // The HTTP status code is reused as the reply code, with a fixed retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_JOIN_COMP_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            task.handleJoinCompResponse(this.request, response);
        } else {
            // An empty success body is reported as SUCCESS_DATA_NULL, with a "-success" suffix to
            // tell it apart from a transport error.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_USER_REGISTER_JOIN_COMP_RSP);
        }
    }
}
