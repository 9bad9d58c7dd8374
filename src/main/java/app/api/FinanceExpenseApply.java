/*
 * Revokes an expense application or records an approve or refuse step on it, chosen by act. Both
 * paths post to a URL built from msg_body's "uuid". requestExpenseApply sets responseCmd and the
 * parameters. FinanceExpenseApplyHandler then routes the reply to handleResponse, which forwards
 * msg and result under that code.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class FinanceExpenseApply
{
	/**
	 * Written by requestExpenseApply and read when the reply arrives. It stays null on a new
	 * instance for an act outside the two handled cases.
	 */
	ActionCode responseCmd;
	
	void handleResponse(JSONObject jsonReq, byte[] responseBody)
	{
		String strResult = new String(responseBody);
		JSONObject jsonDest = JSONObject.parseObject(strResult);
		JSONObject jsonRet = new JSONObject();
		if (null != jsonDest && !jsonDest.isEmpty())
		{
			jsonRet.put("msg", jsonDest.getString("msg"));
			jsonRet.put("result", jsonDest.getIntValue("result"));
		}
		else
		{
			jsonRet = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(jsonRet, jsonReq.getString("cmd_id"), responseCmd);
	}
	
	public void requestExpenseApply(JSONObject jsonReq, ActionCode act)
	{
		JSONObject jsonMsg = jsonReq.getJSONObject("msg_body");
		// The uuid is read up front because both branches build their URL from it.
		String uuid = jsonMsg.getString("uuid");
		String url = "";
		RequestParams params = ApiUrls.tokenParams();
		switch (act)
		{
		// A revoke sends only the token, with the uuid in the path.
		case ACT_FINANCE_EXPENSE_REVOKE_REQ:
			responseCmd = ActionCode.ACT_FINANCE_EXPENSE_REVOKE_RSP;
			url = ApiUrls.financeRevokeUrl(uuid);
			break;
		case ACT_FINANCE_EXPENSE_AGREE_AND_REFUSAL_REQ:
			// An approval step posts to the process step URL. It adds opinion as a string and
			// agree as a boolean, each only when present in msg_body.
			url = ApiUrls.processStepUrl(uuid);
			if (jsonMsg.containsKey("opinion"))
			{
				params.put("opinion", jsonMsg.getString("opinion"));
			}
			if (jsonMsg.containsKey("agree"))
			{
				params.put("agree", jsonMsg.getBooleanValue("agree"));
			}
			responseCmd = ActionCode.ACT_FINANCE_EXPENSE_AGREE_AND_REFUSAL_RSP;
			break;
		// Any other act leaves url as "" and the post is still made.
		default:
			break;
		}
		HttpClientHolder.postCustom(url, params, new FinanceExpenseApplyHandler(this, jsonReq));
	}
}
