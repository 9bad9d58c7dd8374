/*
 * Sends a rejection for the task named by msg_body's uuid, in the same way as the approval
 * request. execute posts the token parameters to the disagree URL. RejectTaskResponseHandler then
 * hands a non-null body to handleResponse, which maps it or substitutes the parse-error response
 * and replies under cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;

public class RejectTaskRequest {

	final void handleResponse(final JSONObject request, final byte[] responseBody) {
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		if (rspBody != null && !rspBody.isEmpty()) {
			response = ResponseConverter.mapResponse(rspBody);
		} else {
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_REJECT_RSP);
	}

	public void execute(final JSONObject request) {
		JSONObject msgBody = request.getJSONObject("msg_body");
		// get returns the raw value, so %s prints it through String.valueOf; a missing uuid
		// becomes "null.json" in the path.
		HttpClientHolder.postWithTimeout(String.format("%s%s.json", ApiUrls.disagreeModifyTaskUrl(), msgBody.get("uuid")), ApiUrls.tokenParams(), new RejectTaskResponseHandler(this, request));
	}

}
