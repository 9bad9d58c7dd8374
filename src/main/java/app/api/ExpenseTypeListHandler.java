/*
 * Fetches the expense flow categories and relays them. requestTypeList sends a GET with only the
 * token params, so msg_body is never read. ExpenseTypeListResponseHandler passes a non-null body
 * to handleResponse, which answers under ACT_FINANCE_EXPENSE_TYPE_LIST_RSP with the request's
 * cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.WorkflowFormConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 报销申请单或报销管理的各种流程的分类请求
 * 
 */
public class ExpenseTypeListHandler 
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
			// Only a result of 0, which is also what a missing key reads as, adds the list
			// filtered through filterFlowDefinitions.
			if (0 == responseJson.getIntValue("result"))
			{
				JSONArray listJsonArray = responseJson.getJSONArray("list");
				responseJsonData.put("list", new WorkflowFormConverter().filterFlowDefinitions(listJsonArray));
			}
		}
		ResponseJson.sendRequest(responseJsonData, json.getString("cmd_id"), ActionCode.ACT_FINANCE_EXPENSE_TYPE_LIST_RSP);
	}
	
	/**
	 * 请求分类列表
	 * 
	 * @param json
	 */
	public void requestTypeList(JSONObject json)
	{
		RequestParams params = ApiUrls.tokenParams();
		HttpClientHolder.getWithoutTimeout(ApiUrls.expenseTypeListUrl(), params, new ExpenseTypeListResponseHandler(this, json));
	}
}
