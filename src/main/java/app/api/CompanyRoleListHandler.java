/*
 * Carries the HTTP callback for fetchRoleList back to CompanyRoleListApi along with the original
 * request. Each outcome is answered with that request's cmd_id and ACT_COMP_ROLE_LIST_GET_RSP.
 */
package app.api;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CompanyRoleListHandler extends AsyncHttpResponseHandler {

    final CompanyRoleListApi owner;
    final JSONObject request;

    CompanyRoleListHandler(CompanyRoleListApi owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure the owner is not called, and the HTTP status code itself becomes the result
        // code sent back.
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_COMP_ROLE_LIST_GET_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body on success is answered with SUCCESS_DATA_NULL rather than parsed, because
        // handleRoleList decodes the bytes directly.
        if (responseBody != null) {
            owner.handleRoleList(request, responseBody);
        } else {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_COMP_ROLE_LIST_GET_RSP);
        }
    }
}
