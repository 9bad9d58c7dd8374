/*
 * Creates or restarts a payment application and relays the outcome. startRequest stores the
 * response code for the action in responseType and copies each present form field from msg_body
 * into token-bearing params. It then appends attached file ids to the endpoint URL, logs the
 * result and posts with a PaymentApplyResponseHandler bound to this instance. That handler reads
 * responseType and calls handleResponse, which forwards only msg and result, so startRequest must
 * run before a reply arrives.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 付款单发起请求
 */
public class PaymentApplyHandler
{
	/**
	 * Set by the latest startRequest and read by handleResponse and PaymentApplyResponseHandler;
	 * it stays null on a fresh instance until a matching action code arrives.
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
			if (0 == responseJson.getIntValue("result"))
			{
			}
		}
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
		switch (actionCode)
		{
			case ACT_FINANCE_PAYMENT_APPLY_CREATE_REQ:
				responseType = ActionCode.ACT_FINANCE_PAYMENT_APPLY_CREATE_RSP;
				url = ApiUrls.paymentUrl();
				break;

			case ACT_FINANCE_PAYMENT_APPLY_RESTART_REQ:
				responseType = ActionCode.ACT_FINANCE_PAYMENT_APPLY_RESTART_RSP;
				// 获取uuid
				String uuid = msgBodyJson.getString("uuid");
				url = ApiUrls.paymentRestartUrl(uuid);
				break;

			default:
				break;
		}

		RequestParams params = ApiUrls.tokenParams();
		// Every field here is optional and sent only when its key is present; absent keys are left
		// out of the request rather than sent empty.
		if (msgBodyJson.containsKey("urgent")) {
			params.put("urgent", msgBodyJson.getIntValue("urgent"));
		}
		if (msgBodyJson.containsKey("total_num")) {
			// total_num is read as a primitive double and then boxed, so a key present with a null
			// value is sent as 0.0.
			params.put("total_num", Double.valueOf(msgBodyJson.getDoubleValue("total_num")));
		}
		if (msgBodyJson.containsKey("proc_id")) {
			params.put("proc_id", msgBodyJson.getString("proc_id"));
		}
		if (msgBodyJson.containsKey("pay_way")) {
			params.put("pay_way", msgBodyJson.getString("pay_way"));
		}
		if (msgBodyJson.containsKey("pay_comp")) {
			params.put("pay_comp", msgBodyJson.getString("pay_comp"));
		}
		if (msgBodyJson.containsKey("bank_num")) {
			params.put("bank_num", msgBodyJson.getString("bank_num"));
		}
		if (msgBodyJson.containsKey("bank_name")) {
			params.put("bank_name", msgBodyJson.getString("bank_name"));
		}
		if (msgBodyJson.containsKey("tax_num")) {
			params.put("tax_num", msgBodyJson.getString("tax_num"));
		}
		if (msgBodyJson.containsKey("address")) {
			params.put("address", msgBodyJson.getString("address"));
		}
		if (msgBodyJson.containsKey("tel")) {
			params.put("tel", msgBodyJson.getString("tel"));
		}
		if (msgBodyJson.containsKey("reason")) {
			params.put("reason", msgBodyJson.getString("reason"));
		}

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// Same scheme as the expense form: ids [3, 5] append file_id=3&file_id=5 straight after
		// url, with no separator before the first.
		if (msgBodyJson.containsKey("file_id")) {
			JSONArray jsonArray = msgBodyJson.getJSONArray("file_id");
			if (jsonArray != null && !jsonArray.isEmpty()) {
				int count = jsonArray.size();
				for(int i = 0;i < count;i++){
					if (i != 0) {
						sb.append("&file_id=");
					} else {
						sb.append("file_id=");
					}
					sb.append(jsonArray.getString(i));
				}
			}
		}
		url = sb.toString();
		Logger.getInstance().debug("ActFinancePaymentApplyCreateOrRestart: " + url + "  " + params.toString());
		HttpClientHolder.postCustom(url, params, new PaymentApplyResponseHandler(this,json));
	}
}
