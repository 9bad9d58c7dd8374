/*
 * Relays the HTTP result of a user icon upload as a reply to the command that started it. A
 * non-null success body is handed to the owning UploadUserIco's handleResponse. Failures and
 * body-less successes are answered here with the upload response action code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import app.util.Logger;

class UploadUserIcoCallback extends AsyncHttpResponseHandler {
    final UploadUserIco owner;
    /**
     * The originating command, whose cmd_id tags every reply sent from this handler.
     */
    final JSONObject request;

    UploadUserIcoCallback(UploadUserIco owner, JSONObject json){
        this.owner = owner;
        this.request = json;
    }
    @Override
    public void onFailure(final int statusCode, Header[] headers,
                          byte[] responseBody, Throwable throwable) {
        Logger.getInstance().error("onFailure" + throwable.getMessage());
        // On failure the HTTP status code is reused as the reply code, with a fixed retry message.
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", this.request.getString("cmd_id"), ActionCode.ACT_UPLOAD_USER_ICO_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (response != null) {
            owner.handleResponse(response, this.request);
        } else {
            // An empty success body yields SUCCESS_DATA_NULL; the "-success" message suffix tells
            // it apart from a network failure.
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", this.request.getString("cmd_id"), ActionCode.ACT_UPLOAD_USER_ICO_RSP);
        }
    }
}
