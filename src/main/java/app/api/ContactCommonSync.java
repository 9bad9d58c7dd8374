/*
 * Syncs a user's contacts and read states and replies under ACT_IM_CONTACT_COMMON_RSP. sendRequest
 * posts uuid, version, devtp, sstp and, when given, a data field holding the users.
 * ContactCommonResponseHandler passes a non-null body to handleResponse, which builds
 * sync_contacts and sync_readed through SyncMapper and echoes the command's cmd_id.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.ResultConverter;
import app.convert.SyncMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;

public class ContactCommonSync {
    final void handleResponse(JSONObject jsonObject, byte[] responseBody) {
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

            if (data.getIntValue("result") == 0) {
                JSONArray sync = new JSONArray();
                Object res = jsonData.get("result");
                // A result that is not a JSONArray gives an empty sync_contacts array instead of
                // built sync items.
                jsonRtn.put("sync_contacts", ((res != null && res instanceof JSONArray) ? SyncMapper.buildSyncItems((JSONArray) res) : sync));
                // Any exception thrown while reading or converting readed is caught and logged. In
                // that case sync_readed is left out of the reply, while result, msg and
                // sync_contacts are kept.
                try {
                    jsonRtn.put("sync_readed", SyncMapper.buildReadStates(jsonData.getJSONArray("readed")));
                } catch (Exception e) {
                    Logger.getInstance().debug("pri Key_IMSync_MsgRead is null");
                }
            }
        }
        ResponseJson.sendRequest(jsonRtn, jsonObject.getString("cmd_id"), ActionCode.ACT_IM_CONTACT_COMMON_RSP);


    }

    public void sendRequest(JSONObject jsonObject) {
        JSONObject msg_body = jsonObject.getJSONObject("msg_body");

        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", msg_body.getString("uuid"));
        params.put("version", msg_body.getString("version"));
        params.put("devtp", msg_body.getString("devtp"));
        params.put("sstp", msg_body.getInteger("sstp"));


        JSONArray users = msg_body.getJSONArray("users");

        // data is sent only for a non-empty users array, wrapped as a JSON string; for example,
        // users ["a","b"] becomes {"users":["a","b"]}.
        if (users!=null&&!users.isEmpty()){

            JSONObject j_data = new JSONObject();
            j_data.put("users", users);

            params.put("data", j_data.toJSONString());
        }

        HttpClientHolder.postWithTimeout(ApiUrls.commContactUrl(), params, new ContactCommonResponseHandler(this, jsonObject));

    }
}
