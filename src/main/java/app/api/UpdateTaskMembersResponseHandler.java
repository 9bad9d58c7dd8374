/*
 * Converts the HTTP result of the member update into one reply. A failure logs the error and sends
 * the HTTP status with a fixed network-error message. A success with a body goes to
 * UpdateTaskMembersRequest.handleResponse. Every reply uses the stored cmd_id and the members
 * reply action code.
 */
package app.api;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class UpdateTaskMembersResponseHandler extends AsyncHttpResponseHandler {

	final UpdateTaskMembersRequest owner;
	/**
	 * Original command, read for its cmd_id.
	 */
	final JSONObject request;

	UpdateTaskMembersResponseHandler(final UpdateTaskMembersRequest owner, final JSONObject request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_MEMBERS_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A success with a null body replies with SUCCESS_DATA_NULL rather than being parsed.
		if (responseBody != null)
			this.owner.handleResponse(this.request, responseBody);
		else
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_MEMBERS_RSP);

	}
}
