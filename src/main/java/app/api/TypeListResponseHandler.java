/*
 * Routes the asynchronous outcome of a leave-type GET. A transport failure is logged and answered
 * with its HTTP status and a fixed network-error message. A successful reply without a body gets
 * SUCCESS_DATA_NULL. Any other body is parsed by TypeListAction.handleResponse, and each path
 * replies with ACT_LEAVE_TYPE_LIST_GET_RSP under the stored cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.util.Logger;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import app.protocol.ErrorCode;

class TypeListResponseHandler extends AsyncHttpResponseHandler {
    final TypeListAction typeListAction;
    /**
     * The originating request, kept for its cmd_id.
     */
    final JSONObject jsonObject;

    TypeListResponseHandler(TypeListAction typeListAction, JSONObject jsonObject) {
        this.typeListAction = typeListAction;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", jsonObject.getString("cmd_id"), ActionCode.ACT_LEAVE_TYPE_LIST_GET_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Answering a null body here ensures handleResponse always has bytes to decode.
        if (responseBody == null) {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", jsonObject.getString("cmd_id"), ActionCode.ACT_LEAVE_TYPE_LIST_GET_RSP);
            return;
        }
       typeListAction.handleResponse(jsonObject,responseBody);
    }
}
