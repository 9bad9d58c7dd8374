/*
 * Callback for the payment create or restart POST, holding the issuing PaymentApplyHandler and the
 * request JSON. A non-null success body goes to the owner's handleResponse. A transport failure
 * replies with the HTTP status code and a null body with SUCCESS_DATA_NULL, both using the
 * request's cmd_id and the owner's current responseType.
 */
package app.api;

import app.util.Logger;
import app.protocol.ErrorCode;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class PaymentApplyResponseHandler extends AsyncHttpResponseHandler 
{
	final PaymentApplyHandler owner;
	final JSONObject json;

	PaymentApplyResponseHandler(PaymentApplyHandler owner, JSONObject json) {
		super();
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure"+error.getMessage());
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！", json.getString("cmd_id"), owner.responseType);
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (responseBody != null) {
			owner.handleResponse(json, responseBody);
		} else {
			// 正常返回，但是解析数据为空
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success", json.getString("cmd_id"), owner.responseType);
		}
	}
}
