/*
 * Routes the HTTP outcome of the request made by ContactCommonSync.sendRequest. A success with a
 * non-null body goes to the parent's handleResponse together with the original request. A failure
 * or an empty success is answered directly through ResponseJson under ACT_IM_CONTACT_COMMON_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class ContactCommonResponseHandler extends AsyncHttpResponseHandler {
    final ContactCommonSync parent;
    final JSONObject request;

    ContactCommonResponseHandler(ContactCommonSync parent, JSONObject request) {
        this.parent=parent;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] bytes, byte[] body, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // The HTTP status code becomes the reply code, and the reply carries the request's cmd_id.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"),ActionCode.ACT_IM_CONTACT_COMMON_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] bytes, byte[] body) {
        // A null body is reported with the SUCCESS_DATA_NULL code instead of the HTTP status.
        if (body != null)
            parent.handleResponse(request, body);
        else
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"),ActionCode.ACT_IM_CONTACT_COMMON_RSP);
    }
}
