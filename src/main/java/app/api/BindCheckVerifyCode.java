/*
 * Checks a verification code for a binding. execute posts code and bind_data with the token params
 * to the check endpoint and gives a BindCheckVerifyCodeCallback this object and the request. On a
 * success that carries a body, the callback calls handleResponse, which maps the reply through
 * ResponseConverter and sends it under ACT_BIND_CHECK_VERIFY_CODE_RSP with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class BindCheckVerifyCode {
	public void execute(JSONObject request) {
		RequestParams params = ApiUrls.tokenParams();
		JSONObject msg_body = request.getJSONObject("msg_body");
		params.put("code", msg_body.getString("code"));
		params.put("bind_data", msg_body.getString("bind_data"));
		HttpClientHolder.postCustom(ApiUrls.checkVerifyCodeUrl(), params,
				new BindCheckVerifyCodeCallback(this,request));

	}

	final void handleResponse(JSONObject request,byte body[])
	{
		  JSONObject response = JSONObject.parseObject(new String(body));
	        JSONObject responseObj = new JSONObject();
	        // A non-empty reply is mapped as a whole by ResponseConverter, and a null or empty one
	        // becomes the generic error object.
	        if (response != null && !response.isEmpty()) {
	            responseObj = ResponseConverter.mapResponse(response);

	        } else {
	            responseObj = ResponseJson.parseErrorResponse();
	        }

	        String cmdId = request.getString("cmd_id");
	        ResponseJson.sendRequest(responseObj, cmdId,
	                ActionCode.ACT_BIND_CHECK_VERIFY_CODE_RSP);
	}
	
}
