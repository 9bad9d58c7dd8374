/*
 * Creates a new borrow application or restarts an existing one, depending on act.
 * requestBorrowApply first picks the URL and stores the matching response code in responseCmd. It
 * then copies the optional fields into token parameters, appends any file ids to the URL, and
 * posts. FinanceBorrowApplyHandler returns the reply to handleResponse. That method forwards msg
 * and result under responseCmd whatever the result value.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import api.ApiUrls;

public class FinanceBorrowApply
{
	/**
	 * Written before posting and read when the reply arrives. It stays null on a new instance if
	 * act matches neither case.
	 */
	ActionCode responseCmd;
	
	void handleResponse(JSONObject jsonReq, byte[] responseBody)
	{
		String strResult = new String(responseBody);
		JSONObject jsonDest = JSONObject.parseObject(strResult);
		JSONObject jsonRet = new JSONObject();
		// A reply that parses to null or an empty object is replaced with ResponseJson's error
		// form.
		if (null != jsonDest && !jsonDest.isEmpty())
		{
			jsonRet.put("msg", jsonDest.getString("msg"));
			jsonRet.put("result", jsonDest.getIntValue("result"));
			if (0 == jsonDest.getIntValue("result"))
			{
			}
		}
		else
		{
			jsonRet = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(jsonRet, jsonReq.getString("cmd_id"), responseCmd);
	}
	
	public void requestBorrowApply(JSONObject jsonReq, ActionCode act)
	{
		String strUrl = "";
		JSONObject jsonMsg = jsonReq.getJSONObject("msg_body");
		switch (act)
		{
		case ACT_FINANCE_BORROW_APPLY_CREATE_REQ:
			responseCmd = ActionCode.ACT_FINANCE_BORROW_APPLY_CREATE_RSP;
			strUrl = ApiUrls.borrowUrl();
			break;
		case ACT_FINANCE_BORROW_APPLY_RESTART_REQ:
			responseCmd = ActionCode.ACT_FINANCE_BORROW_APPLY_RESTART_RSP;
			// Only the restart path reads "uuid", which it places in the URL path. The create path
			// ignores it.
			strUrl = ApiUrls.borrowRestartUrl(jsonMsg.getString("uuid"));
			break;
		default:
			break;
		}
		RequestParams params = ApiUrls.tokenParams();
		// Each optional field is sent only when present, with urgent as an int, total_num as a
		// double, payback_date as a long and the others as strings.
		if (jsonMsg.containsKey("urgent"))
		{
			params.put("urgent", jsonMsg.getIntValue("urgent"));
		}
		if (jsonMsg.containsKey("total_num"))
		{
			params.put("total_num", jsonMsg.getDoubleValue("total_num"));
		}
		if (jsonMsg.containsKey("proc_id"))
		{
			params.put("proc_id", jsonMsg.getString("proc_id"));
		}
		if (jsonMsg.containsKey("payback_date"))
		{
			params.put("payback_date", jsonMsg.getLongValue("payback_date"));
		}
		if (jsonMsg.containsKey("reason"))
		{
			params.put("reason", jsonMsg.getString("reason"));
		}
		// file ids are appended directly to the URL as repeated file_id entries
		StringBuilder sb = new StringBuilder();
		sb.append(strUrl);
		// For example, file_id ["7","9"] makes the URL strUrl followed by "file_id=7&file_id=9".
		// Each id is taken as given by getString.
		if (jsonMsg.containsKey("file_id"))
		{
			JSONArray jsonArray = jsonMsg.getJSONArray("file_id");
			// A null or empty array appends nothing, and the URL is posted unchanged.
			if (null != jsonArray && !jsonArray.isEmpty())
			{
				int num = jsonArray.size();
				for (int i = 0; i < num; ++i)
				{
					if (i != 0)
					{
						sb.append("&file_id=");
					}
					else
					{
						sb.append("file_id=");
					}
					sb.append(jsonArray.getString(i));
				}
			}
		}
		
		// The log line holds the final URL and the parameters exactly as they are posted.
		Logger.getInstance().d("ActFinanceBorrowApplyCreateOrRestart: " + sb.toString() + "  " + params.toString());
		
		HttpClientHolder.postCustom(sb.toString(), params, new FinanceBorrowApplyHandler(this, jsonReq));
	}
}
