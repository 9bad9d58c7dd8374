/*
 * Asks the server to shorten a URL and returns the result. shortenUrl posts the url from msg_body.
 * ShortUrlPostHandler passes the body to handleResponse, which replies with
 * ACT_APP_SHORT_URL_POST_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class ShortUrlPost {

	public void shortenUrl(JSONObject request) {
		JSONObject reqObj = request.getJSONObject("msg_body");
		RequestParams requestParams = ApiUrls.tokenParams();
		requestParams.put("url", reqObj.getString("url"));

		HttpClientHolder.postCustom(ApiUrls.shortUrl(),
				requestParams, new ShortUrlPostHandler(this, request));

	}
	
	final void handleResponse(JSONObject request, byte[] responseBody) {
		JSONObject result;
		JSONObject msg = JSONObject.parseObject(new String(responseBody));
		// A null or empty parse result gets the generic parse-error reply.
		if (msg != null && !msg.isEmpty()) {
			result = new JSONObject();
			result.put("msg", msg.getString("msg"));
			result.put("result", msg.getIntValue("result"));
			// url is copied whatever the result, so it is null when the server omits it.
			result.put("url", msg.getString("url"));
		} else {
			result = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(result, request.getString("cmd_id"),
				ActionCode.ACT_APP_SHORT_URL_POST_RSP);
	}

}
