/*
 * Dispatches the sign-setting detail GET outcome: a non-null success body goes to
 * SignSettingDetailAction.handleResponse, and failures or empty successes are answered here under
 * ACT_SIGN_SETTING_DETAIL_GET_RSP with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class SignSettingDetailHandler extends AsyncHttpResponseHandler{

    final JSONObject request;
    final SignSettingDetailAction action;

    SignSettingDetailHandler(SignSettingDetailAction action, JSONObject request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        // The failure body, if present, is logged as text under this tag; a missing body logs an
        // empty string.
        Logger.getInstance().errorWithTag("ActSignSettingDetailGet failure:", bytes != null ? new String(bytes) : "");
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
                request.getString("cmd_id"),
                ActionCode.ACT_SIGN_SETTING_DETAIL_GET_RSP);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] response) {
        if (response != null) {
            action.handleResponse(request, response);
        }else {
            // An empty success uses SUCCESS_DATA_NULL as its code, so it is not mistaken for a
            // transport failure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
                    request.getString("cmd_id"),
                    ActionCode.ACT_SIGN_SETTING_DETAIL_GET_RSP);
        }
    }
}
