/*
 * Turns the short-URL post outcome into one reply tagged with the request's cmd_id and
 * ACT_APP_SHORT_URL_POST_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class ShortUrlPostHandler extends AsyncHttpResponseHandler {

	final JSONObject request;
	final ShortUrlPost poster;

	ShortUrlPostHandler(ShortUrlPost post, JSONObject request) {
		super();
		this.poster = post;
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Logger.getInstance().error("onFailure" + error.getMessage());
		// The HTTP status code is used as the result code, and the exception message is only
		// logged.
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
				request.getString("cmd_id"),
				ActionCode.ACT_APP_SHORT_URL_POST_RSP);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A successful call without a body is answered with SUCCESS_DATA_NULL and a "-success"
		// suffixed message rather than parsed.
		if(responseBody != null){
			poster.handleResponse(request, responseBody);
		}else{
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(),
			        "网络连接异常，请重试！" + "-success", request.getString("cmd_id"),
			        ActionCode.ACT_APP_SHORT_URL_POST_RSP);
		}
	}
}
