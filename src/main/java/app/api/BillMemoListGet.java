/*
 * Fetches a page of bill memos. buildParams adds start and limit from msg_body to the base params,
 * buildUrl returns the fixed list URL, and parseResponse copies msg, result and count and converts
 * the list with FileConverter on success.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.FileConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class BillMemoListGet extends BaseHttpHandler {

	@Override
	protected JSONObject parseResponse(JSONObject request, byte[] data) {
		JSONObject jObject = null;
		JSONObject response = JSONObject.parseObject(new String(data));
		jObject = new JSONObject();
		if (response != null && !response.isEmpty()) {
			jObject.put("msg",
					response.getString("msg"));
			jObject.put("result",
					response.getIntValue("result"));
			// count is copied even when result is non-zero, and getIntValue yields 0 when the key
			// is absent.
			jObject.put("count", response.getIntValue("count"));
			// The list is converted only for a zero result, so failed replies carry no list key.
			if (response.getIntValue("result") == 0) {
				jObject.put(
						"list",
						new FileConverter().convertFiles(response
								.getJSONArray("list")));
			}
		} else {
			jObject = ResponseJson.parseErrorResponse();
		}
		return jObject;
	}

	@Override
	public String buildUrl(JSONObject request, ActionCode actionType) {
		return ApiUrls.billMemoListUrl();
	}

	@Override
	protected RequestParams buildParams(JSONObject request,
			ActionCode actionType) {
		RequestParams params = super.buildParams(request, actionType);
		JSONObject msg_body = request.getJSONObject("msg_body");
		// A missing start or limit is sent as 0, because getIntValue defaults to 0.
		params.put("start", msg_body.getIntValue("start"));
		params.put("limit", msg_body.getIntValue("limit"));
		return params;
	}
}
