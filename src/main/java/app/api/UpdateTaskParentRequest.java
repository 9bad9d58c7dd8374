/*
 * Moves a task under a new parent. execute places the task uuid in the URL path and sends
 * parent_uuid as a form parameter with the token. UpdateTaskParentResponseHandler passes a
 * non-null body to handleResponse, which maps a non-empty parsed body or falls back to the
 * parse-error response before replying under cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class UpdateTaskParentRequest{

	final void handleResponse(final JSONObject request, final byte[] responseBody){
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		if(rspBody != null && !rspBody.isEmpty()){
			response = ResponseConverter.mapResponse(rspBody);
		}else{
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_PARENT_RSP);
	}

	public void execute(final JSONObject request){
		JSONObject msgBody = request.getJSONObject("msg_body");
		// e.g. uuid "t1" gives changeTaskParentUrl() + "t1.json".
		String url = String.format("%s%s.json", ApiUrls.changeTaskParentUrl(), msgBody.getString("uuid"));

		RequestParams rp = ApiUrls.tokenParams();
		// The form key comes from parentParamName, while the value is read from msg_body's own
		// "parent_uuid" key.
		rp.put(parentParamName, msgBody.getString("parent_uuid"));

		HttpClientHolder.postWithTimeout(url, rp, new UpdateTaskParentResponseHandler(this, request));
	}

	/**
	 * Form key for the new parent; as an instance field it is set before execute runs.
	 */
	private final String parentParamName = "parent_uuid";
}
