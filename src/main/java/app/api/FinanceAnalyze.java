/*
 * Turns a finance analysis query from an incoming request's "msg_body" into a GET with a timeout,
 * then turns the JSON reply into a response sent back under the request's "cmd_id". requestAnalyze
 * copies the query fields into token parameters and sets pendingOnly to pick the later list
 * conversion. FinanceAnalyzeHandler then passes the raw reply bytes to handleResponse. Because
 * pendingOnly is an instance field written at request time and read at reply time, overlapping
 * requests on one instance share it.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.WorkflowFormConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class FinanceAnalyze
{
	/**
	 * On a new instance this is true. After that it keeps the value from the last request that
	 * carried proc_type, because a request without proc_type leaves it alone.
	 */
	private boolean pendingOnly = true;
	
	final void handleResponse(JSONObject jsonReq, byte[] responseBody)
	{
		// The bytes are decoded with the platform default charset.
		String strResult = new String(responseBody);
		JSONObject jsonDest = JSONObject.parseObject(strResult);
		JSONObject jsonRet = new JSONObject();
		// A null or empty parse result goes to the else branch, which replaces the whole reply
		// with ResponseJson's error form.
		if (null != jsonDest && !jsonDest.isEmpty())
		{
			jsonRet.put("msg", jsonDest.getString("msg"));
			// getIntValue gives 0 for a missing key, so a reply with no "result" is handled as a
			// success.
			jsonRet.put("result", jsonDest.getIntValue("result"));
			jsonRet.put("total", jsonDest.getIntValue("total"));
			// A list is attached only when result is 0. Other results forward only msg, result and
			// total.
			if (0 == jsonDest.getIntValue("result"))
			{
				WorkflowFormConverter formConverter = new WorkflowFormConverter();
				JSONArray jsonList = new JSONArray();
				// proc_type -1 selects the user list conversion, any other value the summary conversion
				if(pendingOnly){
					jsonList = formConverter.filterUserLists(jsonDest.getJSONArray("list"));
				}else{
					jsonList = formConverter.filterExpenseSummaries(jsonDest.getJSONArray("list"));
				}
				jsonRet.put("list", jsonList);
			}
		}
		else
		{
			jsonRet = ResponseJson.parseErrorResponse();
		}
		// A response is sent on every path, success or error, always as ACT_FINANCE_ANALYZE_RSP.
		ResponseJson.sendRequest(jsonRet, jsonReq.getString("cmd_id"), ActionCode.ACT_FINANCE_ANALYZE_RSP);
	}
	
	public void requestAnalyze(JSONObject jsonReq)
	{
		JSONObject jsonMsg = jsonReq.getJSONObject("msg_body");
		RequestParams params = ApiUrls.tokenParams();
		params.put("scope", jsonMsg.getString("scope"));
		params.put("start_date", jsonMsg.getLong("start_date"));
		params.put("end_date", jsonMsg.getLong("end_date"));
		params.put("start", jsonMsg.getInteger("start"));
		params.put("end", jsonMsg.getInteger("end"));

		if (jsonMsg.containsKey("proc_type"))
		{
			int procType = jsonMsg.getIntValue("proc_type");
			params.put("proc_type", procType);
			// For example, proc_type -1 sets pendingOnly to true and proc_type 3 sets it to false.
			pendingOnly = (procType == -1);
		}
		if (jsonMsg.containsKey("search_id"))
		{
			params.put("search_id", jsonMsg.getString("search_id"));
		}
		if (jsonMsg.containsKey("status"))
		{
			params.put("status", jsonMsg.get("status"));
		}
		// The reply arrives asynchronously through the handler, which calls back into
		// handleResponse on this same instance.
		HttpClientHolder.getWithTimeout(ApiUrls.financeAnalyzeUrl(), params, new FinanceAnalyzeHandler(this, jsonReq));
	}
}
