/*
 * Asks the server to send a verification code to an email address. execute posts email and user_id
 * with the token params, passing a BindEmailVerifyCodeCallback this object and the request.
 * handleResponse maps a non-empty reply through ResponseConverter, or falls back to the generic
 * error object, and sends the result under ACT_BIND_EMAIL_VERIFY_CODE_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class BindEmailVerifyCode {
	public void execute(JSONObject request) {
		JSONObject msg_body = request.getJSONObject("msg_body");
		RequestParams params = ApiUrls.tokenParams();
		params.put("email", msg_body.getString("email"));
		params.put("user_id", msg_body.getString("user_id"));
		HttpClientHolder.postCustom(ApiUrls.sendVerifyCodeToMailUrl(), params,
				new BindEmailVerifyCodeCallback(this,request));
	}

	final void handleResponse(JSONObject request,byte result[])
	{
		   JSONObject response = JSONObject.parseObject(new String(result));
	        JSONObject responseObj = new JSONObject();
	        // The null-or-empty check keeps ResponseConverter from ever seeing an unusable reply.
	        if (response != null && !response.isEmpty()) {
	            responseObj = ResponseConverter.mapResponse(response);

	        } else {
	            responseObj = ResponseJson.parseErrorResponse();
	        }
	        // The reply carries the caller's cmd_id so it reaches the matching request.
	        String cmdId = request.getString("cmd_id");
	        ResponseJson.sendRequest(responseObj, cmdId,
	                ActionCode.ACT_BIND_EMAIL_VERIFY_CODE_RSP);
	}
}
