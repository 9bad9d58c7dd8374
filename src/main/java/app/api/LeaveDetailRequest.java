/*
 * Fetches one leave application's details with a GET on a uuid-specific URL and relays them as
 * ACT_LEAVE_DETAIL_GET_RSP. LeaveDetailHandler calls handleResponse only with a non-null body.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import app.convert.LeaveConverter;
import app.protocol.ActionCode;
import api.ApiUrls;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class LeaveDetailRequest {


    final void handleResponse(JSONObject request, byte[] responseBody) {
        JSONObject response = JSONObject.parseObject(new String(responseBody));
        JSONObject res = new JSONObject();
        if (response != null && !response.isEmpty()) {
            // Only result 0 builds the reply from LeaveConverter's mapped form, and other results
            // send just msg and result. A reply without result also reads as 0 here.
            if (response.getIntValue("result") == 0) {
                res = new LeaveConverter().mapLeaveForm(response);
            }
            // msg and result are written after mapping, so they override any same-named keys from
            // the converter.
            res.put("msg", response.getString("msg"));
            res.put("result", response.getIntValue("result"));
        } else {
            res = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(res, request.getString("cmd_id"), ActionCode.ACT_LEAVE_DETAIL_GET_RSP);
    }

    public void send(JSONObject request) {
        JSONObject msgBody = request.getJSONObject("msg_body");
        RequestParams token = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.leaveApplyDetailUrl(msgBody.getString("uuid")), token, new LeaveDetailHandler(this, request));
    }
}
