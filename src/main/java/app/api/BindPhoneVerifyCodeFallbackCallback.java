/*
 * Handles the async result of the GET variant of the phone verification-code request, the one sent
 * without user_id. Its behaviour matches the POST callback: failures are logged and reported with
 * the status and a fixed message, a body goes to handleResponse, and a null body yields
 * SUCCESS_DATA_NULL, all under ACT_BIND_PHONE_VERIFY_CODE_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class BindPhoneVerifyCodeFallbackCallback extends AsyncHttpResponseHandler
{
	final BindPhoneVerifyCode owner;
    BindPhoneVerifyCodeFallbackCallback(BindPhoneVerifyCode owner,JSONObject request)
    {
        this.owner = owner;
        this.request = request;
    }
    final JSONObject request;

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
	    Logger.getInstance().error("onFailure" + error.getMessage());
        ResponseJson.sendResponse(statusCode,
                "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01", request
                        .getString("cmd_id"),
                ActionCode.ACT_BIND_PHONE_VERIFY_CODE_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Only a non-null body can be parsed, so the null case is answered here.
		if(responseBody != null)
		{
			owner.handleResponse(request,responseBody);
		}else
		{
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt() , "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01-success" , request.getString("cmd_id"), ActionCode.ACT_BIND_PHONE_VERIFY_CODE_RSP);
		}			
	}

}
