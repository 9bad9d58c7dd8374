/*
 * Adds expense process types on the server. requestTypeAdd posts msg_body.data, serialized as one
 * JSON string, together with the token params. ExpenseTypeAddResponseHandler passes a non-null
 * reply to handleResponse, which forwards only msg and result under
 * ACT_FINANCE_EXPENSE_TYPE_ADD_RSP.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 报销流程的添加请求
 * 
 */
public class ExpenseTypeAddHandler 
{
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
			responseJsonData.put("result", responseJson.getIntValue("result"));
		}
		ResponseJson.sendRequest(responseJsonData, json.getString("cmd_id"), ActionCode.ACT_FINANCE_EXPENSE_TYPE_ADD_RSP);
	}
	
	
	/**
	 * 取出json字符串中的字段并, 添加请求
	 * 
	 * @param json
	 */
	public void requestTypeAdd(JSONObject json)
	{
		JSONObject msgBodyJson = json.getJSONObject("msg_body");
		// data must be present in msg_body; a null array would make toJSONString throw before any
		// request is sent.
		JSONArray dataJsonArray = msgBodyJson.getJSONArray("data");
		RequestParams params = ApiUrls.tokenParams();
		params.put("data", dataJsonArray.toJSONString());
		HttpClientHolder.postCustom(ApiUrls.expenseTypeUrl(), params, new ExpenseTypeAddResponseHandler(this, json));		
	}
}
