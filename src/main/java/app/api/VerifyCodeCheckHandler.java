/*
 * Async callback for the verification-code post. Each outcome yields one ACT_VERIFY_CODE_CHECK_RSP
 * reply under the original cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

/**
 * 验证码校验
 * 
 */
class VerifyCodeCheckHandler extends AsyncHttpResponseHandler {

	final JSONObject request;
	final VerifyCodeCheck verifier;

	VerifyCodeCheckHandler(VerifyCodeCheck verifier, JSONObject request) {
		super();
		this.verifier = verifier;
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		// The HTTP status is used as the result code, and the exception message goes only to the
		// log.
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
				request.getString("cmd_id"),
				ActionCode.ACT_VERIFY_CODE_CHECK_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Without a body, handleResponse is not called. The reply uses SUCCESS_DATA_NULL and a
		// "-success" suffixed message.
		if(responseBody != null){
			verifier.handleResponse(request, responseBody);
		}else{
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(),
			        "网络连接异常，请重试！" + "-success", request.getString("cmd_id"),
			        ActionCode.ACT_VERIFY_CODE_CHECK_RSP);
		}
	}
}
