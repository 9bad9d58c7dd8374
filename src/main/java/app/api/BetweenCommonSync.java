/*
 * Fetches the common messages that lie between a left and a right version and replies under
 * ACT_IM_BETWEEN_COMMON_RSP. sendRequest posts the range, the limit and the identifying fields to
 * the lower-version endpoint. BetweenCommonResponseHandler hands a non-null body back to
 * handleResponse with the original command, which converts the records and passes on the server's
 * next version.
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
import app.util.Logger;
import app.util.ResponseJson;

public class BetweenCommonSync {

    final void handleResponse(final JSONObject jsonObject, final byte[] responseBody){

        final JSONObject jsonData = JSONObject.parseObject(new String(responseBody));
        // The parsed body is logged at debug level before any checks; the log shows null when
        // parsing produced nothing.
        Logger.getInstance().debug("travelSuccess:   " + (jsonData != null ? jsonData.toJSONString() : null));

        JSONObject jsonRtn = new JSONObject();
        JSONArray sync = new JSONArray();

        if (jsonData==null||jsonData.isEmpty()){
            jsonRtn= ResponseJson.parseErrorResponse();
        }else {
            JSONObject data = ResultConverter.mapResult(jsonData);
            jsonRtn.put("result",data.get("result"));
            jsonRtn.put("msg",data.get("msg"));

            // Records are converted only when the mapped result is 0. Fastjson's getIntValue also
            // yields 0 for an absent key, so only an explicit nonzero result skips conversion.
            if (data.getIntValue("result")==0){
                Object res = jsonData.get("result");
                sync = (res==null||!(res instanceof JSONArray)) ? new JSONArray() : (new ChatRecordMapper()).convertRecords(((JSONArray)res));
            }

            // On any non-empty body, sync_all_msg is always present; it is an empty array when the
            // result was nonzero or was not a JSONArray.
            jsonRtn.put("sync_all_msg",sync);

            // next_version is copied as a string whenever the key exists, even when the result is
            // nonzero.
            if (jsonData.containsKey("next_version")){
                jsonRtn.put("sync_msg_prev_ver",jsonData.getString("next_version"));
            }
        }

        ResponseJson.sendRequest(jsonRtn,jsonObject.getString("cmd_id"),ActionCode.ACT_IM_BETWEEN_COMMON_RSP);
    }

    public void sendRequest(JSONObject jsonObject){
        JSONObject msg_body = jsonObject.getJSONObject("msg_body");
        RequestParams params = ApiUrls.tokenParams();
        params.put("uuid",msg_body.getString("uuid"));
        params.put("contact_id",msg_body.getString("contact_id"));
        params.put("left_version",msg_body.getString("left_version"));
        params.put("right_version",msg_body.getString("right_version"));
        // sstp is read as an Integer, while every other field here is sent as a string.
        params.put("sstp",msg_body.getInteger("sstp"));
        params.put("limit",msg_body.getString("limit"));
        params.put("devtp",msg_body.getString("devtp"));

        HttpClientHolder.postWithTimeout(ApiUrls.commLowerVersionMsgUrl(), params, new BetweenCommonResponseHandler(this,jsonObject));
    }
}
