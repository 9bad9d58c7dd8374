/*
 * Changes a task's manager. execute puts the task uuid in the URL path and sends manager_uuid as a
 * form parameter beside the token. UpdateTaskManagerResponseHandler then returns a non-null body
 * to handleResponse, which maps a non-empty body or uses the parse-error response, and replies
 * under cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class UpdateTaskManagerRequest{

	final void handleResponse(final JSONObject request, final byte[] responseBody){
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		if(rspBody != null && !rspBody.isEmpty()){
			response = ResponseConverter.mapResponse(rspBody);
		}else{
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_MANAGER_RSP);
	}

	public void execute(final JSONObject request){
		JSONObject msgBody = request.getJSONObject("msg_body");
		// e.g. uuid "t1" yields changeTaskManagerUrl() + "t1.json".
		String url = String.format("%s%s.json", ApiUrls.changeTaskManagerUrl(), msgBody.getString("uuid"));

		RequestParams rp = ApiUrls.tokenParams();
		// The new manager travels in the form body; the task it applies to is identified only by
		// the path.
		rp.put("manager_uuid", msgBody.getString("manager_uuid"));

		HttpClientHolder.postWithTimeout(url, rp, new UpdateTaskManagerResponseHandler(this, request));
	}

}
