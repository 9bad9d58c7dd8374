/*
 * Adds or edits an approval process, depending on the request code, and returns the server's
 * mapped process. saveProcess picks the URL and the response code, stores the code in responseCmd,
 * then posts name, type, steps, scopes and the optional fields. ApprovalProcessOperateHandler and
 * handleResponse both read responseCmd when they reply.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ProcessMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;

/**
 * 流程编辑，添加自定义流程
 * 
 * 
 */
public class ApprovalProcessOperate {

	/**
	 * saveProcess sets this before the post, and the async callback reads it later. It therefore
	 * holds the code from the latest saveProcess call on this instance.
	 */
	ActionCode responseCmd;
	
	public void saveProcess(JSONObject request, ActionCode code) {
		String url = "";
		JSONObject reqObject = request.getJSONObject("msg_body"); 
		// Add posts to the approval list URL. Modify posts to a per-process URL built from the
		// request's uuid. Any other code leaves url empty and responseCmd unchanged.
		switch(code){
		   case ACT_APPROVAL_PROCESS_ADD_REQ:
			   responseCmd = ActionCode.ACT_APPROVAL_PROCESS_ADD_RSP;
			   url =  ApiUrls.approvalListUrl();
			   break;
		   case ACT_APPROVAL_PROCESS_MODIFY_REQ:
		       responseCmd = ActionCode.ACT_APPROVAL_PROCESS_MODIFY_RSP;
		       url =  ApiUrls.approvalProcessUrl(reqObject.getString("uuid"));
		       break;
		   default:
			   break;
		}
		
		RequestParams requestParams = ApiUrls.tokenParams();
		requestParams.put("name", reqObject.getString("name"));
		requestParams.put("type", reqObject.getIntValue("type"));
		// Here steps and scopes are passed as JSONArray objects, not as JSON text as in the
		// custom-process request.
		requestParams.put("steps", reqObject.getJSONArray("steps"));
		requestParams.put("scopes", reqObject.getJSONArray("scopes"));
		
		if(reqObject.containsKey("desc")) {
			requestParams.put("desc", reqObject.getString("desc"));
		}
		// is_customs from the client goes out as is_custom, and only when the key exists.
		if(reqObject.containsKey("is_customs")) {
			requestParams.put("is_custom", reqObject.getIntValue("is_customs"));
		}
		
		HttpClientHolder.postCustom(url, requestParams, new ApprovalProcessOperateHandler(this, request));
	}

	void handleResponse(JSONObject request, byte[] responseBody) {
		JSONObject result;
		JSONObject res = JSONObject.parseObject(new String(responseBody));
		Logger.getInstance().debug("ActApprovalProcessOperate" + (res != null ? res.toJSONString() : null));
		if (res != null && !res.isEmpty()) {
			// Only result 0 carries a mapped process. msg and result are copied in both branches.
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
				responseCmd);
	}
}
