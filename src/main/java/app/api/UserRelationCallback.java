/*
 * HTTP callback for the user-relation grant request, tied to the UserRelationHandler that sent it.
 * A success with a body is handed back to that handler for parsing. A success with no body, or a
 * failure, is answered here directly. Every path replies with the request's cmd_id and
 * ACT_AUTHORIZE_RIGHT_CHECK_TASK_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class UserRelationCallback extends AsyncHttpResponseHandler {
    private final JSONObject request;
    private final UserRelationHandler owner;
    
    UserRelationCallback(UserRelationHandler owner, JSONObject request) {
        super();
        this.owner = owner;
        this.request = request;
    }
    
    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // The HTTP status code is used as the error code.
        ResponseJson.sendResponse(i, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_AUTHORIZE_RIGHT_CHECK_TASK_RSP);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        if (bytes != null) {
            owner.handleResponse(request, bytes);
        } else {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_AUTHORIZE_RIGHT_CHECK_TASK_RSP);
        }
    }
}
