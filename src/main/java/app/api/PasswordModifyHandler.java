/*
 * Changes a user's password by uuid and relays the server's verdict. requestPasswordModify posts
 * the new password with the token params to the admin change-password URL for msg_body.uuid. It
 * hands a ModifyPwdResponseHandler this instance and the request JSON. handleResponse replies
 * under ACT_ADMIN_MODIFY_USER_PWD_RSP.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码的请求处理
 * 
 */
public class PasswordModifyHandler 
{
	/**
	 * 处理服务器返回结果
	 * 
	 * @param json
	 * @param responseBody
	 */
	final void handleResponse(JSONObject json, byte[] responseBody) 
	{
		JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
		JSONObject responseJsonData = new JSONObject();
		if (responseJson == null || responseJson.isEmpty())
		{				
			responseJsonData = ResponseJson.parseErrorResponse();
		}
		else
		{
			responseJsonData.put("msg", responseJson.getString("msg"));
			// result is copied with get rather than getIntValue, so it keeps the server's own type
			// and stays null when the key is missing, whereas the other handlers here turn a
			// missing result into 0.
			responseJsonData.put("result", responseJson.get("result"));
		}
		ResponseJson.sendRequest(responseJsonData, json.getString("cmd_id"), ActionCode.ACT_ADMIN_MODIFY_USER_PWD_RSP);
	}
	
	
	/**
	 * 请求修改密码
	 * 
	 * @param json
	 */
	public void requestPasswordModify(JSONObject json)
	{
		RequestParams params = ApiUrls.tokenParams();
		JSONObject msgBodyJson = json.getJSONObject("msg_body");
		// 修改密码的URL
        String uuid = msgBodyJson.getString("uuid");
        String url = ApiUrls.changePasswordByAdminUrl(uuid);
		String password = msgBodyJson.getString("password");
		params.put("password", password);
		HttpClientHolder.postCustom(url, params, new ModifyPwdResponseHandler(this, json));
	}
}
