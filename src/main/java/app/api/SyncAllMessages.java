/*
 * Posts a sync request for the common-session messages above a given version, then turns the
 * server's reply into one answer for the caller. send builds the form from msg_body and passes
 * this object and the original request to AllCommonResponseHandler; handleResponse converts the
 * reply and sends it back under the caller's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ChatRecordMapper;
import app.convert.ResultConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

/**
 * Requests all common (MIME) session messages above the given version and answers with
 * ACT_IM_ALL_COMMON_RSP under the caller's cmd_id.
 */
public class SyncAllMessages {

    public void send(JSONObject jsonObject) {
        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", msg_body.getString("uuid"));
        params.put("version", msg_body.getString("version"));
        params.put("sstp", msg_body.getString("sstp"));
        params.put("devtp", msg_body.getString("devtp"));

        // Uses the timeout variant of post, so the reply arrives asynchronously through the
        // handler.
        HttpClientHolder.postWithTimeout(ApiUrls.commSyncAllUrl(), params, new AllCommonResponseHandler(this, jsonObject));
    }

    void handleResponse(JSONObject jsonObject, byte[] responseBody) {
        final JSONObject jsonData = JSONObject.parseObject(new String(responseBody));
        JSONObject jsonRtn = new JSONObject();

        // A body that parses to null or to an empty object becomes the standard parse-error answer
        // instead of a partial one.
        if (jsonData == null || jsonData.isEmpty()) {
            jsonRtn = ResponseJson.parseErrorResponse();
        } else {
            JSONObject data = ResultConverter.mapResult(jsonData);
            jsonRtn.put("result", data.get("result"));
            jsonRtn.put("msg", data.get("msg"));

            // Records are attached only on success; a failure answer carries just result and msg.
            if (data.getIntValue("result") == 0) {
                // MIME records carry the same fields as group records.
                Object resObj = jsonData.get("result");
                // The records come from the raw body's result field, not from the mapped data;
                // anything that is not an array yields an empty list.
                jsonRtn.put("sync_all_msg", (resObj instanceof JSONArray) ? ChatRecordMapper.toGroupRecords((JSONArray) resObj) : new JSONArray());
            }
        }

        ResponseJson.sendRequest(jsonRtn, jsonObject.getString("cmd_id"), ActionCode.ACT_IM_ALL_COMMON_RSP);
    }
}
