package app.api;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Callback for the task-tree call. Both outcomes reply under ACT_GET_TASK_TREE_RSP with the cmd_id
 * of the original request, so the caller can match the reply.
 */
class TaskTreeResponseHandler extends AsyncHttpResponseHandler {

	final TaskTreeApi owner;
	final JSONObject request;

	TaskTreeResponseHandler(final TaskTreeApi owner, final JSONObject request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", request.getString("cmd_id"), ActionCode.ACT_GET_TASK_TREE_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Only a non-null body reaches the owner's parser. A success with no body is reported with
		// SUCCESS_DATA_NULL instead of the HTTP status.
		if (responseBody != null)
			this.owner.handleTreeResponse(responseBody, this.request);
		else
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", request.getString("cmd_id"),
					ActionCode.ACT_GET_TASK_TREE_RSP);

	}
}
