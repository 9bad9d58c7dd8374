/*
 * Requests a verification code for a mobile number, choosing the HTTP method from msg_body. With a
 * non-empty user_id it posts mobile and user_id through BindPhoneVerifyCodeCallback, and otherwise
 * it sends mobile alone with a GET through BindPhoneVerifyCodeFallbackCallback. Both callbacks
 * hand a non-null body to handleResponse, which maps it and replies under
 * ACT_BIND_PHONE_VERIFY_CODE_RSP.
 */
package app.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class BindPhoneVerifyCode {
	public void execute(JSONObject request) {
		RequestParams params = ApiUrls.tokenParams();
		JSONObject msg_body = request.getJSONObject("msg_body");
		String user_id = msg_body.getString("user_id");
		params.put("mobile", msg_body.getString("mobile"));
		// TextUtils.isEmpty treats a null or zero-length user_id as empty, so a missing user_id
		// takes the GET branch without it.
		if (!TextUtils.isEmpty(user_id)) {
			params.put("user_id", user_id);
			HttpClientHolder.postCustom(ApiUrls.sendVerifyCodeToMobileUrl(),
					params, new BindPhoneVerifyCodeCallback(this,request));
		} else {
			HttpClientHolder.getWithTimeout(ApiUrls.sendVerifyCodeToMobileUrl(),
					params, new BindPhoneVerifyCodeFallbackCallback(this,request));
		}
	}

	final void handleResponse(JSONObject request,byte result[])
	{
		  JSONObject response = JSONObject.parseObject(new String(result));
	        JSONObject responseObj = new JSONObject();
	        // Both request variants end here, so they produce the same reply shape.
	        if (response != null && !response.isEmpty()) {
	            responseObj = ResponseConverter.mapResponse(response);

	        } else {
	            responseObj = ResponseJson.parseErrorResponse();
	        }
	        String cmdId = request.getString("cmd_id");
	        ResponseJson.sendRequest(responseObj, cmdId,
	                ActionCode.ACT_BIND_PHONE_VERIFY_CODE_RSP);
	}
	
}
