/*
 * Creates or modifies a bill memo, depending on the action code. buildUrl picks the collection URL
 * for a create and the uuid-specific URL for a modify, then appends each attached file id as a
 * file_id pair. buildParams adds the expense fields to the base params. parseResponse returns
 * result, msg and, on success, the saved memo converted by FileConverter.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.FileConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class BillMemoSave extends BaseHttpHandler {
	@Override
	protected JSONObject parseResponse(JSONObject request, byte[] data) {
		JSONObject jObject = null;
		JSONObject response = JSONObject.parseObject(new String(data));
		jObject = new JSONObject();
		if (response != null && !response.isEmpty()) {
			// The converted memo is included only when result is 0.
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
		String url = "";
		final JSONObject msg_body = request.getJSONObject("msg_body");
		switch (actionType) {
		case ACT_BILL_MEMO_CREATE_REQ:
			url = ApiUrls.billMemosUrl();
			break;
		case ACT_BILL_MEMO_MODIFY_REQ:
			// Only a modify reads uuid, because it addresses an existing memo.
			url = ApiUrls.billMemoUrl(msg_body.getString("uuid"));
			break;
		default:
			break;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(url);
		// file_id=
		if (msg_body.containsKey("file_id")) {
			// Ids are joined in array order, so [a, b] becomes file_id=a&file_id=b, appended
			// directly after the base URL.
			JSONArray file_ids = msg_body.getJSONArray("file_id");
			if (file_ids != null && !file_ids.isEmpty()) {
				for (int i = 0; i < file_ids.size(); i++) {
					if (i != 0) {
						sb.append("&file_id=");
					} else {
						sb.append("file_id=");
					}
					sb.append(file_ids.getString(i));
				}
			}
		}
		return sb.toString();
	}

	@Override
	protected RequestParams buildParams(JSONObject request,
			ActionCode actionType) {
		RequestParams params = super.buildParams(request, actionType);
		JSONObject msg_body = request.getJSONObject("msg_body");
		// expense_date is sent as a long and total as a double, and absent keys become 0 and 0.0
		// through the fastjson value getters.
		params.put("expense_date", msg_body.getLongValue("expense_date"));
		params.put("total", msg_body.getDoubleValue("total"));
		params.put("expense_name", msg_body.getString("expense_name"));
		params.put("expense_type", msg_body.getString("expense_type"));
		params.put("expense_type_id", msg_body.getString("expense_type_id"));
		// summary is optional and is sent only when the key is present.
		if (msg_body.containsKey("summary")) {
			params.put("summary", msg_body.getString("summary"));
		}
		return params;
	}
}
