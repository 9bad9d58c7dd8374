/*
 * Fetches the list of process categories and relays it. requestProcTypeList sends a GET carrying
 * only the token params. ExpenseProcTypeListResponseHandler hands a non-null body to
 * handleResponse, which reduces the processes array through filterIdNames when result is 0 and
 * replies under ACT_FINANCE_EXPENSE_PROC_TYPE_LIST_GET_RSP.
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

public class ExpenseProcTypeListHandler 
{
	final void handleResponse(JSONObject json, byte[] responseBody) 
	{
		JSONObject responseJson = JSONObject.parseObject(new String(responseBody));
		JSONObject responseJsonData = new JSONObject();

		// A null or empty parse result is replaced by the shared parse-error payload from
		// ResponseJson, and neither msg nor result is read.
		if (responseJson == null || responseJson.isEmpty())
		{
			responseJsonData = ResponseJson.parseErrorResponse();
		}
		else 
		{
			responseJsonData.put("msg", responseJson.getString("msg"));
			responseJsonData.put("result", responseJson.getIntValue("result"));
			if (0 == responseJson.getIntValue("result"))
			{
				JSONArray processesJsonArray = responseJson.getJSONArray("processes");
				responseJsonData.put("processes", new WorkflowFormConverter().filterIdNames(processesJsonArray));
			}
		}
		ResponseJson.sendRequest(responseJsonData, json.getString("cmd_id"), ActionCode.ACT_FINANCE_EXPENSE_PROC_TYPE_LIST_GET_RSP);
	}

	public void requestProcTypeList(JSONObject json) 
	{
		// 流程分类列表API
		JSONObject msgBodyJson = json.getJSONObject("msg_body");
		RequestParams params = ApiUrls.tokenParams();
		String proc_type = ApiUrls.procTypeListUrl();
		HttpClientHolder.getWithoutTimeout(proc_type, params, new ExpenseProcTypeListResponseHandler(this, json));
	}
}
