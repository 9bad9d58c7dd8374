/*
 * Saves edits to the user's profile and returns the updated user. updateUserInfo posts only the
 * fields present in msg_body, and absent keys are simply not sent. UserInfoUpdateHandler passes
 * the body to handleUpdateResponse, which maps the user, adds the join date when the server sends
 * one, and replies with ACT_UPDATE_USER_INFO_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class UserInfoUpdate {

	public void updateUserInfo(JSONObject request) {

		JSONObject reqObject = request.getJSONObject("msg_body");
		
		RequestParams requestParams = ApiUrls.tokenParams();
		
		// Each optional field is sent only when its key exists in msg_body. containsKey is still
		// true for a key mapped to null.
		if (reqObject.containsKey("nick_name")) {
			requestParams.put("nick_name", reqObject.getString("nick_name"));
		}

		if (reqObject.containsKey("sex")) {
			requestParams.put("sex", reqObject.getString("sex"));
		}
		
		if(reqObject.containsKey("birthday")) {
			requestParams.put("birthday", reqObject.getString("birthday"));
		}
		
		if(reqObject.containsKey("area_id")) {
			requestParams.put("area_id", reqObject.getString("area_id"));
		}
		
		if(reqObject.containsKey("home_address")) {
			requestParams.put("home_address", reqObject.getString("home_address"));
		}
		
		if(reqObject.containsKey("signature")) {
			requestParams.put("signature", reqObject.getString("signature"));
		}
		
		if(reqObject.containsKey("summary")) {
			requestParams.put("summary", reqObject.getString("summary"));
		}
		
		if(reqObject.containsKey("tel")) {
			// The client key tel is sent under the server name phone.
			requestParams.put("phone", reqObject.getString("tel"));
		}
		
		//非必填
		if(reqObject.containsKey("mobile")) {
			requestParams.put("mobile", reqObject.getString("mobile"));
		}
		
		HttpClientHolder.postCustom(ApiUrls.myUserUrl(),
				requestParams, new UserInfoUpdateHandler(this, request));
		
	}
	
	final void handleUpdateResponse(JSONObject request, byte[] responseBody) {
		JSONObject result;
		JSONObject msg = JSONObject.parseObject(new String(responseBody));
		// A null or empty parse result gets the generic parse-error reply.
		if (msg != null && !msg.isEmpty()) {
			result = new JSONObject();
			result.put("msg", msg.getString("msg"));
			// result is copied with getString here, so it reaches the client as text. The zero
			// check below reads it as an int.
			result.put("result", msg.getString("result"));
			if(msg.getIntValue("result") == 0){
				JSONObject user = msg.getJSONObject("user");
				JSONObject userObj = UserInfoMapper.toUserInfo(user);
				// comp_user_rel may be absent. When present, its hire_date is added to the mapped
				// user as user_join_date.
				JSONObject compUserRel = msg.getJSONObject("comp_user_rel");
				if (compUserRel != null) {
					userObj.put("user_join_date", compUserRel.getString("hire_date"));
				}
				result.put("user", userObj);
			}
		} else {
			result = ResponseJson.parseErrorResponse();
		}
		ResponseJson
				.sendRequest(result, request.getString("cmd_id"),
						ActionCode.ACT_UPDATE_USER_INFO_RSP);
	}
}
