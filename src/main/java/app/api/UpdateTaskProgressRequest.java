/*
 * Sets a task's progress percentage. execute sends the task uuid in the path and progress_percent
 * as a form parameter beside the token. UpdateTaskProgressResponseHandler hands a non-null body to
 * handleResponse, which maps it or uses the parse-error response and replies under cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class UpdateTaskProgressRequest {

	final void handleResponse(final JSONObject request, final byte[] responseBody){
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		if(rspBody != null && !rspBody.isEmpty()){
			response = ResponseConverter.mapResponse(rspBody);
		}else{
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_PROGRESS_RSP);
	}

	public void execute(final JSONObject request){
		JSONObject msgBody = request.getJSONObject("msg_body");
		String url = String.format("%s%s.json", ApiUrls.changeTaskProgressUrl(), msgBody.getString("uuid"));

		RequestParams rp = ApiUrls.tokenParams();
		// The percentage is read as a string and forwarded unchanged, with no range check here.
		rp.put("progress_percent", msgBody.getString("progress_percent"));

		// Sent through HttpClientHolder.postCustom rather than postWithTimeout, the same route as
		// the full task update.
		HttpClientHolder.postCustom(url, rp, new UpdateTaskProgressResponseHandler(this, request));
	}

}
