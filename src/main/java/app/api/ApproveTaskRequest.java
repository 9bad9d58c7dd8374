/*
 * Sends an approval for the task named by msg_body's uuid and answers the original command.
 * execute posts the token parameters to the approve URL, and ApproveTaskResponseHandler passes a
 * non-null body back to handleResponse, which maps it and replies under the request's cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class ApproveTaskRequest {

	final void handleResponse(final JSONObject request, final byte[] responseBody) {
		// Decodes the bytes with the platform default charset; a body that parses to null or to an
		// empty object takes the parse-error branch.
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		if (rspBody != null && !rspBody.isEmpty()) {
			response = ResponseConverter.mapResponse(rspBody);
		} else {
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_APPROVE_RSP);
	}

	public void execute(final JSONObject request) {
		JSONObject msgBody = request.getJSONObject("msg_body");
		RequestParams rp = ApiUrls.tokenParams();
		String taskuuid = msgBody.getString("uuid");

		// The path is base URL plus uuid plus ".json", e.g. uuid "abc" appends "abc.json" to
		// agreeModifyTaskUrl().
		HttpClientHolder.postWithTimeout(String.format("%s%s.json", ApiUrls.agreeModifyTaskUrl(), taskuuid), rp,
				new ApproveTaskResponseHandler(this, request));
	}

}
