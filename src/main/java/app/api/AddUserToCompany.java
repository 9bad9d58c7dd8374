/*
 * Registers a user by mobile number through a proxy endpoint and reports the outcome under
 * ACT_ADD_USER_TO_COMP_RSP. execute builds token params from msg_body and posts them
 * asynchronously, handing an AddUserToCompHandler this object and the original request.
 * handleResponse takes that request and the raw reply bytes, builds the result object and sends it
 * back tagged with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CompanyConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class AddUserToCompany {

    public void execute(JSONObject request) {
    	JSONObject msg_body = request.getJSONObject("msg_body");
		RequestParams params = ApiUrls.tokenParams();
		params.put("nick_name", msg_body.getString("nick_name"));
		params.put("mobile", msg_body.getString("mobile"));
		// sex is optional and is sent only when msg_body has that key.
		if (msg_body.containsKey("sex")) {
			params.put("sex", msg_body.getString("sex"));
		}
		HttpClientHolder.postCustom(ApiUrls.regForMobileProxyUrl(), params,
                new AddUserToCompHandler(this,request));
    }
    
    final void handleResponse(JSONObject request,byte headers[])
    {
    	  // The parameter named headers holds the reply body bytes, decoded with the platform
    	  // default charset and parsed as JSON.
    	  JSONObject response = JSONObject.parseObject(new String(headers));
    	  JSONObject resultObj = new JSONObject();
    	  if (response != null && !response.isEmpty()) {
    		  if (response.getIntValue("result") == 0) {
    		  // Only a zero result counts as success, and only then does the converted
    		  // company-and-user object replace the empty one.
    		  resultObj = new CompanyConverter().convertCompanyWithUser(response);
    		  }
    		  // result and msg are copied for every non-empty reply, so a reply with result 3
    		  // yields an object holding just result and msg.
    		  resultObj.put("result", response.getIntValue("result"));
    		  resultObj.put("msg", response.getString("msg"));
    		  } else{
             // A null or empty parse result is replaced by the generic error object.
             resultObj = ResponseJson.parseErrorResponse();
           }
    	   // cmd_id from the original request routes the reply back to the caller that asked.
    	   String cmdId = request.getString("cmd_id");
           ResponseJson.sendRequest(resultObj, cmdId,
           ActionCode.ACT_ADD_USER_TO_COMP_RSP);
    }
}
