/*
 * Cancels a finance application named by the "uuid" in msg_body. requestApplyCancel posts the
 * token parameters to a cancel URL built from that uuid. FinanceApplyCancelHandler hands the reply
 * to handleResponse, which forwards only msg and result as ACT_FINANCE_APPLY_CANCEL_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import api.ApiUrls;

public class FinanceApplyCancel
{
	
	
	final void handleResponse(JSONObject jsonReq, byte[] responseBody)
	{
		String strResult = new String(responseBody);
		JSONObject jsonDest = JSONObject.parseObject(strResult);
		JSONObject jsonRet = new JSONObject();
		// Any result value, zero or not, is passed on unchanged. Only an unparseable or empty
		// reply becomes ResponseJson's error form.
		if (null != jsonDest && !jsonDest.isEmpty())
		{
			jsonRet.put("msg", jsonDest.getString("msg"));
			jsonRet.put("result", jsonDest.getIntValue("result"));
	
		}
		else
		{
			jsonRet = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(jsonRet, jsonReq.getString("cmd_id"), ActionCode.ACT_FINANCE_APPLY_CANCEL_RSP);
	}
	
	
	public void requestApplyCancel(JSONObject jsonReq)
	{
		JSONObject jsonMsg = jsonReq.getJSONObject("msg_body");
		String uuid = jsonMsg.getString("uuid");
		RequestParams params = ApiUrls.tokenParams();
		// The uuid travels in the URL path, so the parameters carry only the token.
		HttpClientHolder.postCustom(ApiUrls.financeCancelUrl(uuid), params, new FinanceApplyCancelHandler(this, jsonReq));
	}
}
