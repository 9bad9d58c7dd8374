/*
 * Relays the async client's onSuccess and onFailure to the owning BaseHttpHandler. It adds the
 * request and action code it was built with, so one owner can serve several calls and still tell
 * them apart.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;

class BaseHttpRelayHandler extends AsyncHttpResponseHandler {
	final BaseHttpHandler owner;
	final JSONObject request;
	final ActionCode actionType;

	BaseHttpRelayHandler(BaseHttpHandler owner, JSONObject request,
			ActionCode actionType) {
		this.owner = owner;
		this.request = request;
		this.actionType = actionType;
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		owner.handleSuccess(request, actionType,statusCode, headers, responseBody);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// The error and any body are passed through untouched for the owner to report.
		owner.handleFailure(request, actionType,statusCode, headers, responseBody, error);
	}

}
