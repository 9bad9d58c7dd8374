/*
 * Async callback for the authority-list GET. Every outcome becomes one
 * ACT_AUTHORITY_LIST_BY_USER_RSP reply with the original cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class UserAuthorityListHandler extends AsyncHttpResponseHandler {

	final JSONObject request;
	final UserAuthorityList lister;

	UserAuthorityListHandler(UserAuthorityList list, JSONObject request) {
		super();
		this.lister = list;
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		// The HTTP status is forwarded as the result code, and the exception message is only
		// logged.
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
				request.getString("cmd_id"),
				ActionCode.ACT_AUTHORITY_LIST_BY_USER_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] header,
			byte[] responseBody) {
		// When the body is null, handleResponse is skipped. The reply carries SUCCESS_DATA_NULL
		// and a "-success" suffixed message.
		if (responseBody != null) {
			lister.handleResponse(request, responseBody);
		} else {
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(),
			        "网络连接异常，请重试！" + "-success", request.getString("cmd_id"),
			        ActionCode.ACT_AUTHORITY_LIST_BY_USER_RSP);
		}
	}
}
