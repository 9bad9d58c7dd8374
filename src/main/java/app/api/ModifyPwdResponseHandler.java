/*
 * Handles the HTTP callback for an admin password change made by PasswordModifyHandler. A network
 * failure is reported as ACT_ADMIN_MODIFY_USER_PWD_RSP, with its status code and the fixed
 * network-error message. A successful body goes back to the owner with the original request, so
 * its cmd_id can be echoed.
 */
package app.api;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class ModifyPwdResponseHandler extends AsyncHttpResponseHandler {
    /**
     * owner and request are captured at construction, so the later callback still knows where to
     * route the body and which cmd_id to answer.
     */
    final PasswordModifyHandler owner;
    final JSONObject request;
    ModifyPwdResponseHandler(PasswordModifyHandler owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseByte, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        // The failed call's status code is forwarded as the response code.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"),
                ActionCode.ACT_ADMIN_MODIFY_USER_PWD_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseByte) {
        // A non-null body goes to PasswordModifyHandler.handleResponse; a null one is reported as
        // SUCCESS_DATA_NULL.
        if (responseByte != null) {
            owner.handleResponse(request, responseByte);
        } else {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(),
                    "网络连接异常，请重试！-success", request.getString("cmd_id"),
                    ActionCode.ACT_ADMIN_MODIFY_USER_PWD_RSP);
        }
    }
}
