/*
 * Sends either an urge or a review for the finance application named by the "uuid" in msg_body,
 * chosen by act. requestUrgeOrReview picks the URL and stores the matching response code in
 * responseCmd. FinanceApplyUrgeHandler uses that code and calls handleResponse, which forwards msg
 * and result.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class FinanceApplyUrge
{
	/**
	 * Set per request and read when the reply arrives, so it holds the code of the most recent
	 * call on this instance.
	 */
	ActionCode responseCmd;
	
	void handleResponse(JSONObject jsonReq, byte[] responseBody)
	{
		String strResult = new String(responseBody);
		JSONObject jsonDest = JSONObject.parseObject(strResult);
		JSONObject jsonRet = new JSONObject();
		// An unparseable or empty reply becomes ResponseJson's error form. Otherwise any result
		// value is forwarded as is.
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
	
	public void requestUrgeOrReview(JSONObject jsonReq, ActionCode act)
	{
		JSONObject jsonMsg = jsonReq.getJSONObject("msg_body");
		String uuid = jsonMsg.getString("uuid");
		String url = "";
		switch (act)
		{
		case ACT_FINANCE_APPLY_URGE_REQ:
			responseCmd = ActionCode.ACT_FINANCE_APPLY_URGE_RSP;
			url = ApiUrls.financeUrgeUrl(uuid);
			break;
		case ACT_FINANCE_APPLY_REVIEW_REQ:
			responseCmd = ActionCode.ACT_FINANCE_APPLY_REVIEW_RSP;
			url = ApiUrls.financeReviewUrl(uuid);
			break;
		default:
			// With any other act, url stays "" and the GET is still sent.
			break;
		}
		RequestParams params = ApiUrls.tokenParams();
		HttpClientHolder.getWithTimeout(url, params, new FinanceApplyUrgeHandler(this, jsonReq));
	}
}
