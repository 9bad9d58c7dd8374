/*
 * Creates or restarts an expense application on the server and relays the outcome. startRequest
 * picks the response code and endpoint from the action code and stores the code in responseType.
 * It then appends attached file ids to the URL, copies form fields from msg_body into
 * token-bearing params and posts them with an ExpenseApplyResponseHandler bound to this instance.
 * That handler later calls handleResponse or reads responseType itself, so startRequest must run
 * before any reply arrives, and the field holds the code from the latest call.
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
 * 报销单发请请求
 * 
 */
public class ExpenseApplyHandler 
{
	/**
	 * Response code chosen by the latest startRequest and read by handleResponse and
	 * ExpenseApplyResponseHandler. It stays null on a fresh instance if the action code matches
	 * neither case.
	 */
	ActionCode responseType;

	/**
	 * 处理服务器返回结果
	 * 
	 * @param json
	 * @param responseBody
	 */
	void handleResponse(JSONObject json, byte[] responseBody) 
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
			// getIntValue yields 0 for a missing result, so a reply without that key also takes
			// this branch; only here is the expense object reshaped by filterExpenseForm.
			if (0 == responseJson.getIntValue("result"))
			{
				JSONObject expenseJsonObject = responseJson.getJSONObject("expense");
				responseJsonData.put("expense", new WorkflowFormConverter().filterExpenseForm(expenseJsonObject));
			}
		}
		// Every path, including the parse-error one, sends the payload with the caller's cmd_id
		// and the stored responseType.
		ResponseJson.sendRequest(responseJsonData, json.getString("cmd_id"), responseType);
	}


	/**
	 * 拼接url，发送请求
	 * 
	 * @param json
	 * @param actionCode
	 */
	public void startRequest(JSONObject json, ActionCode actionCode) 
	{
		String url = "";
		
		JSONObject msgBodyJson = json.getJSONObject("msg_body");
		
		// An action code matching neither case leaves url empty and responseType unchanged.
		switch (actionCode) 
		{
			case ACT_FINANCE_EXPENSE_APPLY_CREATE_REQ:
				responseType = ActionCode.ACT_FINANCE_EXPENSE_APPLY_CREATE_RSP;
				url = ApiUrls.expenseUrl();
				break;
				
			case ACT_FINANCE_EXPENSE_APPLY_RESTART_REQ:
				responseType = ActionCode.ACT_FINANCE_EXPENSE_APPLY_RESTART_RSP;
				// 获取uuid
				String uuid = msgBodyJson.getString("uuid");
				url = ApiUrls.expenseRestartUrl(uuid);
				break;	
				
			default:
				break;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// The first id is appended as file_id=<id> straight after url with no separator, and later
		// ones as &file_id=<id>; ids [7, 9] add file_id=7&file_id=9. A missing or empty array
		// leaves url as built.
		if (msgBodyJson.containsKey("file_id"))
		{
			JSONArray jsonArray = msgBodyJson.getJSONArray("file_id");
			if (jsonArray != null && !jsonArray.isEmpty()){
				int count = jsonArray.size();
				for(int i = 0;i < count;i++){
					if (i != 0){
						sb.append("&file_id=");
					}else{
						sb.append("file_id=");
					}
					sb.append(jsonArray.getString(i));
				}
			}
		}
		url = sb.toString();
		RequestParams params = ApiUrls.tokenParams();
		String name = msgBodyJson.getString("name");
		params.put("name", name);
		String dept_id = msgBodyJson.getString("dept_id");
		params.put("dept_id", dept_id);
		Double total_num = msgBodyJson.getDouble("total_num");
		params.put("total_num", total_num);
		String proc_id = msgBodyJson.getString("proc_id");
		params.put("proc_id", proc_id);
		// item_data is required: if it is absent, getJSONArray returns null and toJSONString
		// throws before anything is sent. The whole array travels as one JSON string field.
		String item_data = msgBodyJson.getJSONArray("item_data").toJSONString();
		params.put("item_data", item_data);
		// The fields from here on are optional and are sent only when msg_body holds the key.
		if (msgBodyJson.containsKey("pay_way")){
			params.put("pay_way", msgBodyJson.getString("pay_way"));
		}
		if (msgBodyJson.containsKey("total_ch")){
			params.put("total_ch", msgBodyJson.getString("total_ch"));
		}
		if (msgBodyJson.containsKey("bank_card_no")){
			params.put("bank_card_no", msgBodyJson.getString("bank_card_no"));
		}
		if (msgBodyJson.containsKey("bank_name")){
			params.put("bank_name", msgBodyJson.getString("bank_name"));
		}
		if (msgBodyJson.containsKey("ban_user_name")){
			params.put("ban_user_name", msgBodyJson.getString("ban_user_name"));
		}
		if (msgBodyJson.containsKey("urgent")){
			int urgent = msgBodyJson.getIntValue("urgent");
			params.put("urgent", urgent);
		}
		if (msgBodyJson.containsKey("summary")){
			String summary = msgBodyJson.getString("summary");
			params.put("summary", summary);
		}
		HttpClientHolder.postCustom(url, params, new ExpenseApplyResponseHandler(this,json));
	}
}
