/*
 * Checks a verification code against a contact and returns the server's verdict. checkVerifyCode
 * posts check_contact and check_code. VerifyCodeCheckHandler passes the body to handleResponse,
 * which copies only msg and result into the ACT_VERIFY_CODE_CHECK_RSP reply.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class VerifyCodeCheck {

	public void checkVerifyCode(JSONObject request) {
		RequestParams requestParams = ApiUrls.tokenParams();
		JSONObject msgBody = request.getJSONObject("msg_body");
		requestParams.put("check_contact", msgBody.getString("check_contact"));
		requestParams.put("check_code", msgBody.getString("check_code"));
		HttpClientHolder.postCustom(ApiUrls.checkCodeUrl(),
				requestParams, new VerifyCodeCheckHandler(this, request));
	};
	
	final void handleResponse(JSONObject request, byte[] responseBody) {
		JSONObject result;
		JSONObject msg = JSONObject.parseObject(new String(responseBody));
		// No other server fields are forwarded. An unparsable or empty body gets the generic
		// parse-error reply.
		if (msg != null && !msg.isEmpty()) {
			result = new JSONObject();
			result.put("msg", msg.getString("msg"));
			result.put("result", msg.getIntValue("result"));
		} else {
			result = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(result, request.getString("cmd_id"),
				ActionCode.ACT_VERIFY_CODE_CHECK_RSP);
	};
}
