/*
 * Changes a task's planned end date. execute sends the task uuid in the path and plan_end_date as
 * a form parameter beside the token. UpdateTaskPlanEndTimeResponseHandler hands a non-null body
 * back to handleResponse, which maps a non-empty parsed body or substitutes the parse-error
 * response and replies under cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class UpdateTaskPlanEndTimeRequest {

	final void handleResponse(final JSONObject request, final byte[] responseBody) {
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		// A null or empty parse result takes the error branch instead of being mapped.
		if (rspBody != null && !rspBody.isEmpty()) {
			response = ResponseConverter.mapResponse(rspBody);
		} else {
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_PLAN_END_TIME_RSP);
	}

	public void execute(final JSONObject request) {
		JSONObject msgBody = request.getJSONObject("msg_body");
		String url = String.format("%s%s.json", ApiUrls.changeTaskPlanEndDateUrl(), msgBody.getString("uuid"));

		RequestParams rp = ApiUrls.tokenParams();
		// The date string is passed on exactly as msg_body holds it; no format is checked here.
		rp.put("plan_end_date", msgBody.getString("plan_end_date"));

		HttpClientHolder.postWithTimeout(url, rp, new UpdateTaskPlanEndTimeResponseHandler(this, request));
	}

}
