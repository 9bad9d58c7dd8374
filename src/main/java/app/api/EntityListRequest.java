/*
 * Fetches the in-use entity list with a GET carrying the token parameters and answers the command
 * with a converted list. The callback passed to getWithTimeout returns the raw body to
 * handleResponse. handleResponse copies msg and result, converts the list through ResourceMapper
 * when result is 0, and sends the reply under cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResourceMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class EntityListRequest{

	final void handleResponse(final JSONObject request, final byte[] responseBody){
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		// An empty or unparseable body is replaced by the shared parse-error response.
		if(rspBody != null && !rspBody.isEmpty()){
			response.put("msg", rspBody.getString("msg"));
			response.put("result", rspBody.getIntValue("result"));
			// Only result 0 adds a "list" key; any other result replies with msg and result alone.
			if(rspBody.getIntValue("result") == 0){
				JSONArray list = rspBody.getJSONArray("list");
				response.put("list", new ResourceMapper().convertResources(list));
			}
		}else{
			response = ResponseJson.parseErrorResponse();
		}

		// Each call to handleResponse sends exactly one reply, whichever branch built it.
		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_APP_ENTITY_LIST_RSP);
	}

	public void execute(final JSONObject request){
		request.getJSONObject("msg_body");
		RequestParams rp = ApiUrls.tokenParams();

		HttpClientHolder.getWithTimeout(ApiUrls.inUseListUrl(), rp, new AppEntityListCallback(this, request));
	}

}
