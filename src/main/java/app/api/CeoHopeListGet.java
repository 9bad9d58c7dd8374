/*
 * Loads the hope list with a GET that carries only the token params. CeoHopeListGetCallback passes
 * a non-null body to handleResponse. handleResponse copies msg and result, converts the list
 * entries with SpeechConverter on success, and replies under ACT_CEO_HOPE_LIST_GET_RSP with the
 * request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.convert.SpeechConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class CeoHopeListGet {
	public void execute(JSONObject request) {
		HttpClientHolder.getWithTimeout(ApiUrls.hopeListUrl(),
				ApiUrls.tokenParams(),new CeoHopeListGetCallback(this,request));
	}

	final void handleResponse(JSONObject request, byte data[]) {
		JSONObject jObject = null;
		JSONObject response = JSONObject.parseObject(new String(data));
		jObject = new JSONObject();
		if (response != null && !response.isEmpty()) {
			jObject.put("msg",
					response.getString("msg"));
			// result is copied with get and keeps the server's raw value, while the success check
			// below reads it as an int.
			jObject.put("result", response.get("result"));
			// The list is converted only for a zero result.
			if (response.getIntValue("result") == 0) {
				SpeechConverter sCon = new SpeechConverter();
				jObject.put("list",
						sCon.convertSpeeches(response
								.getJSONArray("list")));
			}
			
		} else {
			jObject = ResponseJson.parseErrorResponse();
		}
		String cmdId = request.getString("cmd_id");
		ResponseJson.sendRequest(jObject, cmdId,
				ActionCode.ACT_CEO_HOPE_LIST_GET_RSP);
	}
	
}
