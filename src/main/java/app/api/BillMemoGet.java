/*
 * Fetches one bill memo as a BaseHttpHandler subclass. buildUrl puts the uuid from msg_body into
 * the detail URL, and parseResponse turns the raw reply into the object sent back, with the memo
 * converted by FileConverter.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.convert.FileConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class BillMemoGet extends BaseHttpHandler {

	@Override
	protected JSONObject parseResponse(JSONObject request, byte[] data) {
		JSONObject jObject = null;
		JSONObject response = JSONObject.parseObject(new String(data));
		jObject = new JSONObject();
		if (response != null && !response.isEmpty()) {
			// bill_memo is added only for a zero result, while msg and result are copied for any
			// non-empty reply.
			if (response.getIntValue("result") == 0) {
				jObject.put("bill_memo", new FileConverter()
						.convertFile(response
								.getJSONObject("bill_memo")));
			}
			jObject.put("msg",
					response.getString("msg"));
			jObject.put("result",
					response.getIntValue("result"));

		} else {
			jObject = ResponseJson.parseErrorResponse();
		}
		return jObject;
	}

	@Override
	protected String buildUrl(JSONObject request, ActionCode actionType) {
		JSONObject msg_body = request.getJSONObject("msg_body");
		return ApiUrls.billMemoDetailUrl(msg_body.getString("uuid"));
	}

}
