/*
 * Signs the user in and records the session state that later calls read from ApiUrls. login posts
 * identify, password and an optional code. LoginHandler passes the body to handleResponse, which
 * stores the returned token and user uuid in ApiUrls' static fields and replies with
 * ACT_LOGIN_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class Login {

	public void login(final Object obj) {
		RequestParams requestParams = ApiUrls.tokenParams();
		// The argument must be a JSONObject; any other type fails this cast.
		JSONObject request = (JSONObject) obj;
		JSONObject reqObj = request.getJSONObject("msg_body");

		requestParams.put("identify", reqObj.get("identify"));
		requestParams.put("password", reqObj.getString("password"));
		if (reqObj.containsKey("code")) {
			requestParams.put("code", reqObj.get("code"));
		}

		HttpClientHolder.postWithTimeout(ApiUrls.loginUrl(),
				requestParams, new LoginHandler(this, request));
	}

	final void handleResponse(JSONObject request, byte[] loginBody) {
		JSONObject result;
		JSONObject msg = JSONObject.parseObject(new String(loginBody));
		if (msg != null && !msg.isEmpty()) {
			result = new JSONObject();
			result.put("msg", msg.get("msg"));
			result.put("result", msg.get("result"));
			// The token is overwritten from every parsed non-empty reply, whatever the result. If
			// the reply has no token, it becomes null.
			ApiUrls.token = msg.getString("token");
			if (msg.getIntValue("result") == 0) {
				JSONObject userObj = (JSONObject) msg.get("user");
				JSONObject user = UserInfoMapper.toUserInfo(userObj);
				// userId is read from the raw user object, not the mapped one, and is set only
				// when result is 0.
				ApiUrls.userId = userObj.getString("uuid");
				result.put("user", user);
			} 
		} else {
			result = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(result, request.getString("cmd_id"),
				ActionCode.ACT_LOGIN_RSP);
	}
}
