/*
 * Async callback for the login post. It logs more detail on failure than the other handlers and
 * always answers with ACT_LOGIN_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class LoginHandler extends AsyncHttpResponseHandler {

	final JSONObject request;
	final Login login;

	LoginHandler(Login login, JSONObject request) {
		super();
		this.login = login;
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {

		// The status code, any error body and the exception message are logged separately before
		// the failure reply. That reply uses the HTTP status as its result code.
		Logger.getInstance().error("onFailure" + statusCode);
		if (responseBody != null) {
			Logger.getInstance().error("onFailure" + new String(responseBody));
		}
		Logger.getInstance().error("onFailure" + error.getMessage());
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
				request.getString("cmd_id"), ActionCode.ACT_LOGIN_RSP);

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] loginBody) {
		Logger.getInstance().info("onSuccess");
		// A null body skips handleResponse, so the stored token and user id stay as they were. The
		// reply carries SUCCESS_DATA_NULL with a "-success" suffixed message.
		if (loginBody != null) {
			login.handleResponse(request, loginBody);
		} else {
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(),
			        "网络连接异常，请重试！" + "-success", request.getString("cmd_id"),
			        ActionCode.ACT_LOGIN_RSP);
		}
	}
}
