/*
 * Publishes a new hope or updates an existing one. publish picks the endpoint and the matching
 * response action from the action code and stores that action in responseType. It then posts
 * content and the optional speaker fields through a CeoHopeRequestHandler built with this object
 * and the request. handleResponse reads responseType to tag its reply, so it uses the value set by
 * the latest publish call.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.SpeechConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class CeoHopePublish {

	/**
	 * This field is written by publish and read by handleResponse, and stays null until publish
	 * has handled one of its two action codes.
	 */
	ActionCode responseType;

	void handleResponse(JSONObject request, byte[] response) {
		JSONObject jObject = null;
		JSONObject responseJson = JSONObject.parseObject(new String(response));
		jObject = new JSONObject();
		if (responseJson != null && !responseJson.isEmpty()) {
			jObject.put("msg",
					responseJson.getString("msg"));
			jObject.put("result",
					responseJson.get("result"));
			// The converted hope is attached only for a zero result.
			if (responseJson.getIntValue("result") == 0) {
				SpeechConverter sCon = new SpeechConverter();
				jObject.put("hope",
						sCon.convertSpeech(responseJson.getJSONObject("hope")));
			}
		} else {
			jObject = ResponseJson.parseErrorResponse();
		}

		String cmdId = request.getString("cmd_id");
		ResponseJson.sendRequest(jObject, cmdId, responseType);
	}

	public void publish(JSONObject request, ActionCode actionType) {
		JSONObject msg_body = request.getJSONObject("msg_body");
		String url = "";
		switch (actionType) {
		case ACT_CEO_HOPE_PUBLISH_REQ:
			responseType = ActionCode.ACT_CEO_HOPE_PUBLISH_RSP;
			url = ApiUrls.hopeUrl();
			break;
		case ACT_CEO_HOPE_UPDATE_REQ:
			responseType = ActionCode.ACT_CEO_HOPE_UPDATE_RSP;
			// An update addresses the existing hope through the uuid in msg_body.
			url = ApiUrls.hopeDetailUrl(msg_body
					.getString("uuid"));
			break;
		default:
			break;
		}
		RequestParams params = ApiUrls.tokenParams();
		params.put("content", msg_body.getString("content"));
		// speaker_id, speaker_name and job_name are each sent only when present in msg_body, while
		// content is always sent.
		if (msg_body.containsKey("speaker_id")) {
			params.put("speaker_id", msg_body.getString("speaker_id"));
		}
		if (msg_body.containsKey("speaker_name")) {
			params.put("speaker_name", msg_body.getString("speaker_name"));
		}
		if (msg_body.containsKey("job_name")) {
			params.put("job_name", msg_body.getString("job_name"));
		}
		HttpClientHolder.postCustom(url, params,
				new CeoHopeRequestHandler(this,request));
	}

}
