/*
 * Submits a travel application, new or restarted, and relays the server's answer. submit chooses
 * the endpoint, sets responseType, appends file ids to the URL, fills form params with costs,
 * dates and other msg_body fields, and posts via postCustom. TravelApplyResponseHandler uses
 * responseType for errors and calls handleResult on success, which relays only msg and result.
 * submit must run before its callback reads responseType.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class TravelApplyHandler {
    /**
     * Written by submit and read later by handleResult and TravelApplyResponseHandler. It stays
     * null until a submit sets it.
     */
    ActionCode responseType;

    void handleResult(JSONObject reqData, byte[] responseByte) {
        JSONObject jsonResult = JSONObject.parseObject(new String(responseByte));
        JSONObject result = new JSONObject();

        Logger.getInstance().debug("travelSuccess:   "+ (jsonResult == null ? null : jsonResult.toJSONString()));
        if (jsonResult == null || jsonResult.isEmpty()) {
            result = ResponseJson.parseErrorResponse();
        } else {
            result.put("msg", jsonResult.getString("msg"));
            result.put("result", jsonResult.getIntValue("result"));
            if (jsonResult.getIntValue("result") == 0) {
            }
        }
        ResponseJson.sendRequest(result, reqData.getString("cmd_id"), responseType);
    }

    public void submit(JSONObject reqData, ActionCode actionCode) {
        String Url = "";
        JSONObject msgBody = reqData.getJSONObject("msg_body");
        // Only the create and restart request codes are handled. The restart URL embeds the uuid
        // from msg_body.
        switch (actionCode) {
            case ACT_FINANCE_TRAVEL_APPLY_CREATE_REQ:
                responseType = ActionCode.ACT_FINANCE_TRAVEL_APPLY_CREATE_RSP;
                 Url = ApiUrls.travelUrl();
                break;
            case ACT_FINANCE_TRAVEL_APPLY_RESTART_REQ:
                responseType = ActionCode.ACT_FINANCE_TRAVEL_APPLY_RESTART_RSP;
                 Url = ApiUrls.travelRestartUrl(msgBody.getString("uuid"));
                break;
        }
        StringBuilder urlParams = new StringBuilder();
        urlParams.append(Url);
        if (msgBody.containsKey("file_id")) {
            JSONArray file_id = msgBody.getJSONArray("file_id");
            if (file_id != null && !file_id.isEmpty()) {
                int l = file_id.size();
                // File ids are joined with "&", so ["a","b"] appends "file_id=a&file_id=b" right
                // after Url, with no trailing "&".
                for (int i = 0; i < l; i++) {
                    if (i!=0)
                    urlParams.append("&file_id=");
                    else
                        urlParams.append("file_id=");
                    urlParams.append(file_id.getString(i));
                }
            }
        }
        RequestParams params = ApiUrls.tokenParams();
        // Absent numeric fields are sent as 0, because getDoubleValue, getLongValue and
        // getIntValue return 0 for missing keys.
        params.put("total_expense", msgBody.getDoubleValue("total_expense"));//<总费用>
        params.put("total_num", msgBody.getDoubleValue("total_num"));//<总人数>
        params.put("proc_id", msgBody.getString("proc_id"));
        // item_data has no presence check, so msg_body must contain it as an array. It is sent as
        // a JSON string.
        params.put("item_data", msgBody.getJSONArray("item_data").toJSONString());
        params.put("plan_start_date",msgBody.getLongValue("plan_start_date"));
        params.put("plan_end_date", msgBody.getLongValue("plan_end_date"));
        params.put("total_date", msgBody.getIntValue("total_date"));
        params.put("travel_allowance", msgBody.getDoubleValue("travel_allowance"));
        params.put("pre_borrow", msgBody.getDoubleValue("pre_borrow"));
        // destination, summary and urgent are sent only when msg_body has them.
        if (msgBody.containsKey("destination")) {
            params.put("destination", msgBody.getString("destination"));
        }
        if (msgBody.containsKey("summary")) {
            params.put("summary",msgBody.getString("summary"));
        }
        if (msgBody.containsKey("urgent")) {
            params.put("urgent",msgBody.getIntValue("urgent"));
        }

        Logger.getInstance().debug("travelApplyURL :   "+urlParams.toString()+"  "+params.toString());
        HttpClientHolder.postCustom(urlParams.toString(),params,
                new TravelApplyResponseHandler(this, reqData));
    }
}
