/*
 * Replaces a task's member list. execute appends one member_uuid query pair per entry of
 * msg_body's members array to the task URL and posts only the token parameters as the form.
 * UpdateTaskMembersResponseHandler hands a non-null body back to handleResponse, which maps it or
 * uses the parse-error response and replies under cmd_id.
 */
package app.api;

import api.ApiUrls;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UpdateTaskMembersRequest{

	final void handleResponse(final JSONObject request, final byte[] responseBody){
		JSONObject rspBody = JSONObject.parseObject(new String(responseBody));
		JSONObject response = new JSONObject();
		if(rspBody != null && !rspBody.isEmpty()){
			response = ResponseConverter.mapResponse(rspBody);
		}else{
			response = ResponseJson.parseErrorResponse();
		}

		ResponseJson.sendRequest(response, request.getString("cmd_id"), ActionCode.ACT_UPDATE_TASK_MEMBERS_RSP);
	}

	public void execute(final JSONObject request){
		JSONObject msgBody = request.getJSONObject("msg_body");
		JSONArray uuids = msgBody.getJSONArray("members");

		StringBuffer params = new StringBuffer();
		// The first pair opens the query with "?" and later pairs join with "&", e.g. members [a,
		// b] gives "?member_uuid=a&member_uuid=b". A missing or empty array leaves the query
		// empty, and the URL ends at ".json".
		if (uuids != null && !uuids.isEmpty()) {
			for (int i = 0; i < uuids.size(); i++) {
				if (i == 0){
					params.append("?");
					params.append(memberParamName);
					params.append("=");
					params.append(uuids.get(i));
				}else{
					params.append("&");
					params.append(memberParamName);
					params.append("=");
					params.append(uuids.get(i));
				}
			}
		}

		// The member query is appended after ".json", so the final form is base + uuid + ".json" +
		// query.
		HttpClientHolder.postWithTimeout(String.format("%s%s.json%s",ApiUrls.updateTaskMemberUrl(),msgBody.get("uuid"), params.toString()),
				ApiUrls.tokenParams(), new UpdateTaskMembersResponseHandler(this, request));
	}

	/**
	 * Key repeated once per member; it is an instance field, so it is set before execute can run.
	 */
	private final String memberParamName = "member_uuid";
}
