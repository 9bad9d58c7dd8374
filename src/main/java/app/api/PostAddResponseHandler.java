/*
 * Receives the asynchronous HTTP outcome of an add-post request and routes it. onFailure logs the
 * error and sends the HTTP status with a fixed network-error message under the stored cmd_id.
 * onSuccess hands any non-null body to PostAddAction.handleResponse for parsing.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.util.Logger;
import app.util.ResponseJson;
import app.protocol.ActionCode;
import app.protocol.ErrorCode;

class PostAddResponseHandler extends AsyncHttpResponseHandler {
    final PostAddAction postAddAction;
    /**
     * The original request message, kept so every reply path can read its cmd_id.
     */
    final JSONObject jsonObject;

    PostAddResponseHandler(PostAddAction postAddAction, JSONObject jsonObject) {
        this.postAddAction = postAddAction;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", jsonObject.getString("cmd_id"), ActionCode.ACT_POST_ADD_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body is reported with SUCCESS_DATA_NULL instead of the HTTP status, so
        // handleResponse never receives a null array.
        if (responseBody == null) {
            ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", jsonObject.getString("cmd_id"), ActionCode.ACT_POST_ADD_RSP);
            return;
        }

        postAddAction.handleResponse(jsonObject,responseBody);
    }
}
