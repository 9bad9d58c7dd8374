/*
 * Resubmits a leave application and relays the server's verdict as ACT_LEAVE_APPLY_AGAIN_RSP. send
 * puts the form fields into the request parameters, folds any attachment ids into the URL query,
 * and posts with LeaveApplyAgainHandler. That handler calls handleResponse only for a non-null
 * body, and only msg and result are passed back to the caller.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.protocol.ActionCode;
import api.ApiUrls;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;

public class LeaveApplyAgainRequest {

    final void handleResponse(JSONObject request, byte[] responseBody) {
        JSONObject response = JSONObject.parseObject(new String(responseBody));
        JSONObject res = new JSONObject();
        if (response != null && !response.isEmpty()) {
            // result is read with getIntValue, so a reply lacking that key is relayed as 0.
            res.put("msg", response.getString("msg"));
            res.put("result", response.getIntValue("result"));
        } else {
            res = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(res, request.getString("cmd_id"), ActionCode.ACT_LEAVE_APPLY_AGAIN_RSP);
    }

    public void send(JSONObject request) {
        JSONObject msgBody = request.getJSONObject("msg_body");
        RequestParams token = ApiUrls.tokenParams();
        // The application's uuid goes into the URL built by ApiUrls rather than into the form.
        String url = ApiUrls.leaveApplyAgainUrl(msgBody.getString("uuid"));
        token.put("proc_id", msgBody.getString("proc_id"));
        token.put("reason", msgBody.getString("reason"));
        // getLongValue and getIntValue turn missing start_time, end_time or type into 0 instead of
        // failing.
        token.put("start_time", msgBody.getLongValue("start_time"));
        token.put("end_time", msgBody.getLongValue("end_time"));
        token.put("type", msgBody.getIntValue("type"));
        // urge and urgent are added only when the caller supplied them, so otherwise the server
        // never sees them.
        if (msgBody.containsKey("urge")) {
            token.put("urge", msgBody.getIntValue("urge"));
        }
        if (msgBody.containsKey("urgent")) {
            token.put("urgent", msgBody.getIntValue("urgent"));
        }
        StringBuilder urlsb =new StringBuilder();
        urlsb.append(url);
        // attachments go into the URL query as res_id entries
        if(msgBody.containsKey("res_id")){
            JSONArray res_ids = msgBody.getJSONArray("res_id");
            if(res_ids!=null && !res_ids.isEmpty()){
                int numOfres_ids = res_ids.size();
                // Example: res_id ["a","b"] appends
                // res_id=a&res_rel_type=attach_file&res_id=b&res_rel_type=attach_file. The first
                // entry has no leading &, and an absent or empty array leaves the URL unchanged.
                for (int i = 0; i< numOfres_ids;i++){
                    if (i != 0) {
                        urlsb.append("&res_id=");
                    } else {
                        urlsb.append("res_id=");
                    }
                    urlsb.append(res_ids.getString(i));
                    urlsb.append("&res_rel_type=attach_file");
                }
            }
        }
        Logger.getInstance().d("ActLeaveApplyAgain: " + urlsb.toString() +"  "+ token.toString());
        HttpClientHolder.postCustom(urlsb.toString(), token, new LeaveApplyAgainHandler(this, request));
    }
}
