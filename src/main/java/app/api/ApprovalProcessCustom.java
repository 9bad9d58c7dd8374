/*
 * Creates a custom approval process on the server and returns the mapped process. addCustomProcess
 * copies type, steps, scopes and the optional fields into token parameters and posts them.
 * ApprovalProcessCustomHandler hands a non-null body to handleResponse, which builds the
 * ACT_APPROVAL_PROCESS_CUSTOM_RSP reply.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ProcessMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class ApprovalProcessCustom {

	public void addCustomProcess(JSONObject request) {
		JSONObject reqObject = request.getJSONObject("msg_body");
		RequestParams requestParams = ApiUrls.tokenParams();
		requestParams.put("type", reqObject.getIntValue("type"));
		// steps and scopes are sent as JSON text, one string per array.
		requestParams.put("steps", reqObject.getJSONArray("steps").toJSONString());
		requestParams.put("scopes", reqObject.getJSONArray("scopes").toJSONString());
		
		if(reqObject.containsKey("desc")) {
			requestParams.put("desc", reqObject.getString("desc"));
		}
		if(reqObject.containsKey("is_customs")) {
			// The client key is_customs is sent under the server name is_custom. When the key is
			// absent, the parameter is left out entirely.
			requestParams.put("is_custom", reqObject.getIntValue("is_customs"));
		}
		
		HttpClientHolder.postCustom(ApiUrls.customApprovalProcessUrl(),
				requestParams, new ApprovalProcessCustomHandler(this, request));
	}

	final void handleResponse(JSONObject request, byte[] responseBody) {
		JSONObject result;
		JSONObject res = JSONObject.parseObject(new String(responseBody));
		if (res != null && !res.isEmpty()) {
			// Only a zero result carries a mapped process. msg and result are added afterward in
			// both branches.
			if (res.getIntValue("result") == 0) {
				JSONObject process = res.getJSONObject("process");	
				JSONObject approvalProcess = new ProcessMapper().toProcessAlt(process);
				result = new JSONObject();
				result.put("process", approvalProcess);
			} else {
				result = new JSONObject();
			}
			result.put("msg", res.getString("msg"));
			result.put("result", res.getIntValue("result"));
		} else {
			result = ResponseJson.parseErrorResponse();
		}
		ResponseJson.sendRequest(result, request.getString("cmd_id"),
				ActionCode.ACT_APPROVAL_PROCESS_CUSTOM_RSP);
	}
}
