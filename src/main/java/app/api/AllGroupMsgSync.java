/*
 * Asks the group sync endpoint for all of a user's group messages and turns the answer into an
 * ACT_IM_ALL_MSG_GROUP_RSP reply. sendRequest posts uuid, version and devtp taken from msg_body.
 * AllGroupMsgResponseHandler then calls handleResponse with the same command object, so the reply
 * carries that command's cmd_id.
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

public class AllGroupMsgSync {

    public void sendRequest(JSONObject jsonObject) {

        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid", msg_body.getString("uuid"));
        params.put("version", msg_body.getString("version"));
        params.put("devtp", msg_body.getString("devtp"));

        HttpClientHolder.postWithTimeout(ApiUrls.groupSyncAllUrl(), params, new AllGroupMsgResponseHandler(this, jsonObject));

    }

    protected void handleResponse(JSONObject jsonObject, byte[] responseBody) {

        // A body that parses to null or to an empty object is answered with
        // ResponseJson.parseErrorResponse instead of a mapped result.
        final JSONObject jsonData = JSONObject.parseObject(new String(responseBody));
        JSONObject jsonRtn = new JSONObject();
        JSONArray sync = new JSONArray();

        if (jsonData == null || jsonData.isEmpty()) {
            jsonRtn = ResponseJson.parseErrorResponse();
        } else {

            JSONObject data = ResultConverter.mapResult(jsonData);
            jsonRtn.put("result", data.get("result"));
            jsonRtn.put("msg", data.get("msg"));

            // sync_all_msg is added only when the mapped result is 0. A server result that is not
            // a JSONArray yields an empty array rather than converted group records.
            if (data.getInteger("result") == 0) {
                Object res = jsonData.get("result");
                jsonRtn.put("sync_all_msg",(res==null||!(res instanceof JSONArray))?sync : ChatRecordMapper.toGroupRecords((JSONArray) res));
            }
        }
        ResponseJson.sendRequest(jsonRtn, jsonObject.getString("cmd_id"), ActionCode.ACT_IM_ALL_MSG_GROUP_RSP);
    }
}
