/*
 * Async callback for the profile update post. Every outcome is reported as one
 * ACT_UPDATE_USER_INFO_RSP reply with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

/**
 * 修改个人基本信息
 *
 */
class UserInfoUpdateHandler extends AsyncHttpResponseHandler {

	final JSONObject request;
	final UserInfoUpdate updater;

	UserInfoUpdateHandler(UserInfoUpdate login, JSONObject request) {
		super();
		this.updater = login;
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		// The HTTP status code becomes the result code, and the exception message is only logged.
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
				request.getString("cmd_id"),
				ActionCode.ACT_UPDATE_USER_INFO_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		if(responseBody != null){
			// The raw body is logged in full before it is mapped.
			Logger.getInstance().debug("updateUser" + new String(responseBody));
			updater.handleUpdateResponse(request, responseBody);
		}else{
			// A body-less success is answered with SUCCESS_DATA_NULL and a "-success" suffixed
			// message rather than parsed.
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(),
			        "网络连接异常，请重试！" + "-success", request.getString("cmd_id"),
			        ActionCode.ACT_UPDATE_USER_INFO_RSP);
		}
	}
}
