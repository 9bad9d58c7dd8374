/*
 * Saves a full task edit in one post. execute builds the URL query by hand from partners, managers
 * and attachments, and puts the scalar task fields into RequestParams beside the token. It sends
 * both through postCustom. UpdateTaskResponseHandler then returns a non-null body to
 * handleResponse, which maps it or substitutes the parse-error response and replies under cmd_id.
 */
package app.api;

import android.net.Uri;
import android.text.TextUtils;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.JsonKeys;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class UpdateTaskRequest {

	final void handleResponse(final JSONObject request, final byte[] responseBody){
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		if(rspBody != null && !rspBody.isEmpty()){
			response = ResponseConverter.mapResponse(rspBody);
		}else{
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response , request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_RSP);
	}

	public void execute(final JSONObject request){
		JSONObject msgBody = request.getJSONObject("msg_body");
		// task_partners, task_managers and attachs must all be present; each is iterated or
		// indexed below without a null check.
		JSONArray ids = msgBody.getJSONArray("task_partners");
		JSONArray managers = msgBody.getJSONArray("task_managers");
		JSONArray resIds = msgBody.getJSONArray("attachs");

		// The URL is taskBaseUrl() + uuid + ".json?", followed by pairs that each begin with "&".
		StringBuffer postParams = new StringBuffer();
		postParams.append(ApiUrls.taskBaseUrl());
		postParams.append(msgBody.get("uuid"));
		postParams.append(".json?");
		// Each partner adds one user pair, e.g. partners [7] appends
		// "&user_id=7&user_type=PARTNER".
		for (int i = 0; i < ids.size(); i++) {
			postParams.append("&user_id=");
			postParams.append(ids.get(i));
			postParams.append("&user_type=PARTNER");
		}
		// With two or more managers, each manager object is read as a map whose first key is the
		// user id and whose value is a name. The id is added as both MANAGER and PARTNER, followed
		// by a sub_name and a sub_detail of the form "name---detail".
		if (managers.size() > 1) {
			for (int i = 0; i < managers.size(); ++i) {
				JSONObject obj = managers.getJSONObject(i);
				JSONArray keys = JsonKeys.keysList(obj);
				postParams.append("&user_id=");
				postParams.append(keys.get(0));
				postParams.append("&user_type=MANAGER");
				postParams.append("&user_id=");
				postParams.append(keys.get(0));
				postParams.append("&user_type=PARTNER");
				// An empty manager name falls back to the task's own name; both are URI-encoded
				// before appending.
				String name = obj.getString(keys.get(0).toString());
				if (name.equals("")) {
					postParams.append("&sub_name=");
					postParams.append(Uri.encode(msgBody.getString("name")));
				} else {
					postParams.append("&sub_name=");
					postParams.append(Uri.encode(name));
				}
				postParams.append("&sub_detail=");
				// String.valueOf writes a missing name or detail as "null" in sub_detail.
				postParams.append(Uri.encode(String.valueOf(msgBody.get("name"))));
				postParams.append("---");
				postParams.append(Uri.encode(String.valueOf(msgBody.get("detail"))));
			}
			// group_type is 3 without a cron expression and 5 with one; cron_expression must be
			// present, since equals is called on it.
			if (msgBody.getString("cron_expression").equals("")) {
				postParams.append("&group_type=");
				postParams.append(3);
			} else {
				postParams.append("&group_type=");
				postParams.append(5);
			}
		} else {
			// Here managers must hold at least one entry. Its first key is the user id, and
			// group_type is 0 without a cron, 1 with one.
			JSONObject obj = managers.getJSONObject(0);
			postParams.append("&user_id=");
			postParams.append(JsonKeys.keysList(obj).get(0));
			postParams.append("&user_type=MANAGER");
			if (msgBody.getString("cron_expression").equals("")) {
				postParams.append("&group_type=");
				postParams.append(0);
			} else {
				postParams.append("&group_type=");
				postParams.append(1);
			}
		}

		// Each attachment id adds a res_id pair tagged res_rel_type=attach_file.
		for (int i = 0; i < resIds.size(); ++i) {
			postParams.append("&res_id=");
			postParams.append(resIds.get(i));
			postParams.append("&res_rel_type=attach_file");
		}
		// From here the fields go in the form body, not the URL.
		RequestParams rp = ApiUrls.tokenParams();

		// name, detail and parent_uuid are sent only when non-empty, so blank fields are left out
		// of the form.
		if (!TextUtils.isEmpty(msgBody.getString("name")))
			rp.put("name", msgBody.get("name"));
		if (!TextUtils.isEmpty(msgBody.getString("detail")))
			rp.put("detail", msgBody.get("detail"));
		if (!TextUtils.isEmpty(msgBody.getString("parent_uuid")))
			rp.put("parent_uuid", msgBody.get("parent_uuid"));
		if (!TextUtils.isEmpty("" + msgBody.getString("lock_key")))
			rp.put("lock_key", msgBody.get("lock_key"));
		// lifecycle is sent only together with a non-empty cron expression.
		if (!TextUtils.isEmpty(msgBody.getString("cron_expression"))) {
			rp.put("cron_expression", msgBody.get("cron_expression"));
			rp.put("lifecycle", msgBody.get("lifecycle"));
		}

		// priority, status and show_id are put on every call, whatever their values.
		rp.put("priority", msgBody.get("priority"));
		rp.put("status", msgBody.get("status"));
		rp.put("show_id", msgBody.get("show_id"));
		// task_end_time is sent whenever the key is present in msg_body.
		if(msgBody.containsKey("task_end_time"))
			rp.put("task_end_time", msgBody.get("task_end_time"));
		HttpClientHolder.postCustom(postParams.toString(), rp, new UpdateTaskResponseHandler(this, request));
	}

}
