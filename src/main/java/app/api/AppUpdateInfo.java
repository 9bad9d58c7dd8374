/*
 * Asks the server whether a newer app build or patch exists and sends the answer back to the
 * caller. requestUpdateInfo sends the client's build with a GET. AppUpdateInfoHandler gets the
 * HTTP callback and passes a non-null body to handleResponse, which maps it and replies under the
 * request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResourceMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class AppUpdateInfo {

	public void requestUpdateInfo(JSONObject request) {

		JSONObject reqObj = request.getJSONObject("msg_body");
		String build = reqObj.getString("build");
		RequestParams requestParams = ApiUrls.tokenParams();
		requestParams.put("build", build);
		// The original request travels with the handler so the later reply can reuse its cmd_id.
		HttpClientHolder.getWithTimeout(ApiUrls.checkUpgradeUrl(),
				requestParams,  new AppUpdateInfoHandler(this, request));
	}

	final void handleResponse(byte[] newInfoBody, JSONObject request) {
		JSONObject result;
		// The body is decoded with the platform default charset. A null or empty parse result
		// falls through to the generic parse-error reply.
		JSONObject res = JSONObject.parseObject(new String(newInfoBody));
		if (res != null && !res.isEmpty()) {
			result = new JSONObject();
			result.put("msg", res.getString("msg"));
			result.put("result", res.getIntValue("result"));
			// App and patch details are mapped only when result is 0. Any other result carries
			// just msg and result.
			if (res.getIntValue("result") == 0) {
				ResourceMapper resMapper = new ResourceMapper();
				
				result.put("app", resMapper.toAppInfo(res.getJSONObject("app")));
				
				result.put("patch", resMapper.toVersionInfo(res.getJSONObject("patch")));
			}
		} else {
			result = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(result, request.getString("cmd_id"),
				ActionCode.ACT_APP_UPDATE_INFO_RSP);
	}
}
