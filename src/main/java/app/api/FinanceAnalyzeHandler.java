/*
 * Receives the HTTP outcome of a finance analysis request and always answers the original caller's
 * "cmd_id" with ACT_FINANCE_ANALYZE_RSP. A non-null body goes to the owning FinanceAnalyze for
 * parsing. Transport failures and empty successful bodies are answered here directly.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class FinanceAnalyzeHandler extends AsyncHttpResponseHandler
{
	final JSONObject request;
	final FinanceAnalyze owner;
	
	FinanceAnalyzeHandler(FinanceAnalyze owner, JSONObject request)
	{
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable e)
	{
		Logger.getInstance().e("onFailure" + e.getMessage());
		// The HTTP status code is passed through as the response code.
		ResponseJson.sendResponse(statusCode, "网络连接异常，请重试！",
				request.getString("cmd_id"), ActionCode.ACT_FINANCE_ANALYZE_RSP);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		if (null != responseBody)
		{
			owner.handleResponse(request, responseBody);
		}
		else
		{
			// A success callback without a body is reported with SUCCESS_DATA_NULL instead of the
			// HTTP status.
			ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "网络连接异常，请重试！-success",
					request.getString("cmd_id"), ActionCode.ACT_FINANCE_ANALYZE_RSP);
		}
	}
}
