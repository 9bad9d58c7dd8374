/*
 * Deletes several bill memos with one GET. execute appends every id from bill_ids to the
 * batch-delete URL as bill_id pairs and sends it with the token params through
 * DeleteBillMemoBatchCallback. On a body, handleResponse copies only msg and result and replies
 * under ACT_BILL_MEMO_DELETE_BATCH_RSP with the request's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class DeleteBillMemoBatch {
	final void handleResponse(JSONObject request,byte[] data)
	{
		JSONObject jObject = null;
		JSONObject response = JSONObject.parseObject(new String(data));
		jObject = new JSONObject();
		// A null or empty reply becomes the generic error object.
		if (response != null && !response.isEmpty()) {
			jObject.put("msg",
					response.getString("msg"));
			jObject.put("result",
					response.getIntValue("result"));
		} else {
			jObject = ResponseJson.parseErrorResponse();
		}
		String cmdId = request.getString("cmd_id");
		ResponseJson.sendRequest(jObject, cmdId,
				ActionCode.ACT_BILL_MEMO_DELETE_BATCH_RSP);
	}
	
	public void execute(JSONObject request)
	{
		JSONObject msg_body = request.getJSONObject("msg_body");
		String url = ApiUrls.billMemoDeleteBatchUrl();
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// Ids go in array order, so [7, 9] appends bill_id=7&bill_id=9 after the base URL, and a
		// missing or empty bill_ids sends the bare URL.
		if (msg_body.containsKey("bill_ids")) {
			JSONArray ids = msg_body.getJSONArray("bill_ids");
			if (ids != null && !ids.isEmpty()) {
				for (int i = 0; i < ids.size(); i++) {
					if (i != 0) {
						sb.append("&bill_id=");
					} else {
						sb.append("bill_id=");
					}
					sb.append(ids.getString(i));
				}
			}
		}
		HttpClientHolder.getWithTimeout(sb.toString(),
				ApiUrls.tokenParams(),new DeleteBillMemoBatchCallback(this,request));
	}
	
}
