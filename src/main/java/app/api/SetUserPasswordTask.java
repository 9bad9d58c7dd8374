/*
 * Sends a password change and shapes the server's answer into a reply. requestSetPassword posts
 * the old and new password on top of the token parameters and registers a SetUserPasswordCallback.
 * That callback calls handleSetPasswordResponse once a body arrives, and the reply goes out
 * through ResponseJson with the original cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import app.util.HttpClientHolder;

public class SetUserPasswordTask
{
	final void handleSetPasswordResponse(JSONObject request, byte[] response){
		JSONObject responseJson = JSONObject.parseObject(new String(response));
		JSONObject json;
		// A parsed, non-empty body is remapped whole by ResponseConverter; null or empty JSON gets
		// the standard parse-error object instead.
		if (responseJson != null && !responseJson.isEmpty()){
			json = ResponseConverter.mapResponse(responseJson);
		} else {
			json = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(json, request.getString("cmd_id"), ActionCode.ACT_SET_USER_PASSWORD_RSP);
	}

	public void requestSetPassword(JSONObject request){
		JSONObject body = request.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("old_password", body.getString("old_password"));
        params.put("new_password", body.getString("new_password"));
        // The request object travels into the callback so the eventual reply can carry its cmd_id.
        HttpClientHolder.postCustom(ApiUrls.changePasswordUrl(), params, new SetUserPasswordCallback(this, request));
    }
}
