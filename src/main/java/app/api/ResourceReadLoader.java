/*
 * Marks one or more resources as read by posting to a URL that carries their ids in the query
 * string. It then relays the server's result and message.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

/**
 * 设置资源已读
 * 
 */
public class ResourceReadLoader {
	
	/**
	 * 设置资源已读
	 * @param request
	 */
	public void requestResource(JSONObject request) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ApiUrls.readResUrl());
		// Every id, including the first, is preceded by an ampersand. Two ids a and b therefore
		// give readResUrl()?&res_id=a&res_id=b.
		buffer.append("?");
		JSONObject msgBody = request.getJSONObject("msg_body");
		Object obj = msgBody.get("res_uuid");
	   	// res_uuid may be a single string or an array. Any other value, including a missing key,
	   	// sends the URL ending in the question mark with no res_id.
	   	if (obj instanceof String) {
			buffer.append("&res_id=");
			buffer.append(obj);
		} else if (obj instanceof JSONArray) {
			JSONArray array = (JSONArray)obj;
			if (array != null && !array.isEmpty()) {
				int size = array.size();
				for (int i = 0; i < size; i++) {
					buffer.append("&res_id=");
					buffer.append(array.get(i));
				}
			}
		}
		RequestParams requestParams = ApiUrls.tokenParams();
		HttpClientHolder.postWithTimeout(buffer.toString(), requestParams, new ResourceReadHandler(this, request));
	}

    protected void handleResponse(JSONObject request, byte[] responseBody) {
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
        	// result is stored as an int and msg as a string, whatever types the server used.
        	int status = orgData.getIntValue("result");
        	respData.put("result", status);
        	String msg = orgData.getString("msg");
        	respData.put("msg", msg);
        }
        ResponseJson.sendRequest(respData, request.getString("cmd_id"), ActionCode.ACT_RESOURCE_READ_RSP);
    }
}
