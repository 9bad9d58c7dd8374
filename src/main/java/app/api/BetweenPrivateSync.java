/*
 * Fetches the private messages exchanged with one chat partner between a left and a right version
 * and replies under ACT_IM_BETWEEN_PRIVATE_RSP. sendRequest posts uuid, chat_obj_uuid, the two
 * versions, limit and devtp. BetweenPrivateResponseHandler passes a non-null body back to
 * handleResponse with the same command, so the reply carries its cmd_id.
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

public class BetweenPrivateSync {

    public void sendRequest(JSONObject jsonObject) {
        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", msg_body.getString("uuid"));
        params.put("chat_obj_uuid", msg_body.getString("chat_obj_uuid"));
        params.put("left_version", msg_body.getString("left_version"));
        params.put("right_version", msg_body.getString("right_version"));
        params.put("limit", msg_body.getString("limit"));
        params.put("devtp", msg_body.getString("devtp"));

        HttpClientHolder.postWithTimeout(ApiUrls.privateLowerVersionMsgUrl(), params, new BetweenPrivateResponseHandler(this, jsonObject));
    }

    protected void handleResponse(JSONObject jsonObject, byte[] responseBody) {
        final JSONObject jsonData = JSONObject.parseObject(new String(responseBody));
        JSONObject jsonRtn = new JSONObject();


        // A body that parses to null or to an empty object is answered with
        // ResponseJson.parseErrorResponse.
        if (jsonData == null || jsonData.isEmpty()) {
            jsonRtn = ResponseJson.parseErrorResponse();
        } else {
            JSONObject data = ResultConverter.mapResult(jsonData);
            jsonRtn.put("result", data.get("result"));
            jsonRtn.put("msg", data.get("msg"));

            // On success toChatRecords always runs; a result that is not a JSONArray is first
            // replaced by an empty array. getIntValue treats an absent result as 0.
            if (data.getIntValue("result") == 0) {
                Object res = jsonData.get("result");
                JSONArray sync = new JSONArray();
                jsonRtn.put("sync_all_msg", ChatRecordMapper.toChatRecords((res instanceof JSONArray) ? (JSONArray) res : sync));

                // next_version is copied as its raw value, and only on success; a failed result
                // never carries sync_msg_prev_ver.
                if (jsonData.containsKey("next_version")) {
                    jsonRtn.put("sync_msg_prev_ver", jsonData.get("next_version"));
                }
            }
        }

        ResponseJson.sendRequest(jsonRtn, jsonObject.getString("cmd_id"), ActionCode.ACT_IM_BETWEEN_PRIVATE_RSP);


    }
}
