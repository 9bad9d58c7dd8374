/*
 * Fetches one expense report by uuid and relays it. requestDetail sends a GET with token params to
 * the detail URL for msg_body.uuid. ExpenseDetailResponseHandler passes a non-null reply body back
 * to handleResponse, which converts the report and its workflow and answers under
 * ACT_FINANCE_EXPENSE_DETAIL_RSP with the request's cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ProcessMapper;
import app.convert.WorkflowFormConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 报销单显示请求
 * 
 */
public class ExpenseDetailHandler 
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
			// A result of 0, or no result key because getIntValue then gives 0, adds the converted
			// expense report and the workFlow process; any other result carries only msg and
			// result.
			if (0 == responseJson.getIntValue("result"))
			{
				JSONObject expenseObject = responseJson.getJSONObject("expense");
				responseJsonData.put("expense", new WorkflowFormConverter().buildExpenseReport(expenseObject));
				
				JSONObject processJson = responseJson.getJSONObject("workFlow");
				responseJsonData.put("workFlow", new ProcessMapper().toProcess(processJson));
			}
			responseJsonData.put("msg", responseJson.getString("msg"));
			responseJsonData.put("result", responseJson.getIntValue("result"));
		}
		ResponseJson.sendRequest(responseJsonData, json.getString("cmd_id"), ActionCode.ACT_FINANCE_EXPENSE_DETAIL_RSP);
	}
	
	public void requestDetail(JSONObject json)
	{
		// 报销单详情API
		JSONObject msgBodyJson = json.getJSONObject("msg_body");
		RequestParams params = ApiUrls.tokenParams();
		String uuid = msgBodyJson.getString("uuid");
		String url = ApiUrls.expenseDetailUrl(uuid);
		HttpClientHolder.getWithoutTimeout(url, params, new ExpenseDetailResponseHandler(this, json));
	}
}
