/*
 * Receives the async outcome of the hope-list GET for one request. A failure is logged and
 * answered with the HTTP status and a fixed message. A success with a body is handed to
 * CeoHopeListGet.handleResponse, and one without a body is answered with SUCCESS_DATA_NULL. Both
 * go out with the original cmd_id under ACT_CEO_HOPE_LIST_GET_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class CeoHopeListGetCallback extends AsyncHttpResponseHandler {
    final CeoHopeListGet owner;
    final JSONObject request;

    CeoHopeListGetCallback(CeoHopeListGet owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Logger.getInstance().error("onFailure" + error.getMessage());
		// The status code from the client is used directly as the result code of the reply.
		ResponseJson.sendResponse(statusCode,
				"\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01",
				request.getString("cmd_id"),
				ActionCode.ACT_CEO_HOPE_LIST_GET_RSP);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          final byte[] responseBody) {
        // handleResponse decodes the bytes as a string, so a null body is answered here instead.
        if (responseBody != null) {
        	owner.handleResponse(request,responseBody);
        } else {
            ResponseJson.sendResponse(
                    ErrorCode.SUCCESS_DATA_NULL.getInt(),
                    "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01-success", request
                            .getString("cmd_id"),
                            ActionCode.ACT_CEO_HOPE_LIST_GET_RSP);
        }
    }
}
