/*
 * Fetches the finance process list, optionally filtered, and relays it. requestProcessList sends a
 * GET with the token params plus whichever of proc_type_id and is_design msg_body holds.
 * ProcessListResponseHandler passes a non-null body to handleResponse, which maps the processes
 * array through ProcessMapper when result is 0. It answers under ACT_FINANCE_PROCESS_LIST_GET_RSP.
 */
package app.api;

import api.ApiUrls;
import app.convert.ProcessMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class ProcessListHandler {

	/**
	 * 工作流程列表处理
	 *
	 * @param json
	 * @param responseBody
	 */
	final void handleResponse(JSONObject json, byte[] responseBody) {
		JSONObject responseJson = JSONObject.parseObject(new String(responseBody));

		// Logs the whole parsed reply, or null if parsing gave none, before it is checked.
		Logger.getInstance().debug("#####: "+responseJson);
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
				JSONArray processesJsonArray = responseJson.getJSONArray("processes");
				responseJsonData.put("processes", new ProcessMapper().toProcessList(processesJsonArray));
			}
		}
		ResponseJson.sendRequest(responseJsonData, json.getString("cmd_id"), ActionCode.ACT_FINANCE_PROCESS_LIST_GET_RSP);
	}

	/**
	 * 请求流程列表
	 *
	 * @param json
	 */
	public void requestProcessList(JSONObject json) {

		JSONObject msgBodyJson = json.getJSONObject("msg_body");

		RequestParams params = ApiUrls.tokenParams();

		// Both filters are read with getIntValue and sent as integers only when their keys are
		// present; a key holding null is sent as 0.
		if (msgBodyJson.containsKey("proc_type_id")){
			params.put("proc_type_id", msgBodyJson.getIntValue("proc_type_id"));
		}
		if (msgBodyJson.containsKey("is_design")){
			params.put("is_design", msgBodyJson.getIntValue("is_design"));
		}
		HttpClientHolder.getWithoutTimeout(ApiUrls.financeProcListUrl(), params, new ProcessListResponseHandler(this, json));
	}

}
