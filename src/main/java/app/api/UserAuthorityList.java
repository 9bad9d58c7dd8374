/*
 * Fetches the authority codes of one user and returns them. listUserAuthorities sends user_id with
 * a GET. UserAuthorityListHandler passes the body to handleResponse, which turns the authorities
 * array into a code list and replies with ACT_AUTHORITY_LIST_BY_USER_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class UserAuthorityList {

	public void listUserAuthorities(JSONObject request) {
		String userId = request.getJSONObject("msg_body").getString("user_id");
		RequestParams requestParams = ApiUrls.tokenParams();
		requestParams.put("user_id", userId);
		HttpClientHolder.getWithTimeout(ApiUrls.authorityListByUserUrl(),
				requestParams,  new UserAuthorityListHandler(this, request));
	}

	final void handleResponse(JSONObject request, byte[] responseBody) {
		JSONObject result;
		JSONObject res = JSONObject.parseObject(new String(responseBody));
		// A null or empty parse result falls back to the generic parse-error reply.
		if (res != null && !res.isEmpty()) {
			result = new JSONObject();
			result.put("result", res.getIntValue("result"));
			result.put("msg", res.getString("msg"));
			// The list is added only when result is 0. It goes under the client key
			// user_authorities rather than the server's authorities.
			if (res.getIntValue("result") == 0) {
				UserInfoMapper userInfoMapper = new UserInfoMapper();
				result.put("user_authorities", userInfoMapper.toCodeList(res.getJSONArray("authorities")));
			}
		} else {
			result = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(result, request.getString("cmd_id"),
				ActionCode.ACT_AUTHORITY_LIST_BY_USER_RSP);
	}
}
