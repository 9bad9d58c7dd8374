/*
 * Fetches either the applications made by the current user or those charged to them, chosen by the
 * ActionCode given to requestList. requestList stores the matching response code in responseCmd
 * before sending. handleResponse and FinanceApplyListHandler both read it back once the reply
 * arrives. A successful reply's list is reshaped with filterApplyForms before being sent on.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.WorkflowFormConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import api.ApiUrls;

public class FinanceApplyList
{
	/**
	 * Written by requestList and read asynchronously by the handler. It stays null on a new
	 * instance if requestList receives an ActionCode outside the two list requests.
	 */
	ActionCode responseCmd;
	
	void handleResponse(JSONObject jsonReq, byte[] responseBody)
	{
		String strResult = new String(responseBody);
		JSONObject jsonDest = JSONObject.parseObject(strResult);
		JSONObject jsonRet = new JSONObject();
		Logger.getInstance().d("ActFinanceApplyListGet    input     " + jsonDest);
		
		// Both the raw parsed reply and the final output are logged, which lets input and output
		// be compared.
		if (null != jsonDest && !jsonDest.isEmpty())
		{
			jsonRet.put("msg", jsonDest.getString("msg"));
			jsonRet.put("result", jsonDest.getIntValue("result"));
			// Only result 0 adds the converted list. Any other result forwards just msg and
			// result.
			if (0 == jsonDest.getIntValue("result"))
			{
				jsonRet.put("list", (new WorkflowFormConverter()).filterApplyForms(jsonDest.getJSONArray("list")));
			}
		}
		else
		{
			jsonRet = ResponseJson.parseErrorResponse();
		}
		Logger.getInstance().d("ActFinanceApplyListGet    output:    " + jsonRet.toJSONString());
		ResponseJson.sendRequest(jsonRet, jsonReq.getString("cmd_id"), responseCmd);
	}
	
	public void requestList(JSONObject jsonReq, ActionCode act)
	{
		JSONObject jsonMsg = jsonReq.getJSONObject("msg_body");
		RequestParams params = ApiUrls.tokenParams();
		// status, start and limit are sent only when present, so the server applies its own
		// defaults for missing ones.
		if (jsonMsg.containsKey("status"))
		{
			params.put("status", jsonMsg.getIntValue("status"));
		}
		if (jsonMsg.containsKey("start"))
		{
			params.put("start", jsonMsg.getIntValue("start"));
		}
		if (jsonMsg.containsKey("limit"))
		{
			params.put("limit", jsonMsg.getIntValue("limit"));
		}
		String strUrl = "";
		switch (act)
		{
		case ACT_FINANCE_APPLY_LIST_APPLY_BY_ME_GET_REQ:
			responseCmd = ActionCode.ACT_FINANCE_APPLY_LIST_APPLY_BY_ME_GET_RSP;
			strUrl = ApiUrls.financeApplyByMeUrl();
			break;
		case ACT_FINANCE_APPLY_LIST_CHARGE_BY_ME_GET_REQ:
			responseCmd = ActionCode.ACT_FINANCE_APPLY_LIST_CHARGE_BY_ME_GET_RSP;
			strUrl = ApiUrls.financeChargeByMeUrl();
			break;
		// Any other act leaves strUrl as "" and responseCmd unchanged, and the GET is still
		// issued.
		default:
			break;
		}
		HttpClientHolder.getWithTimeout(strUrl, params, new FinanceApplyListHandler(this, jsonReq));
	}
}
