/*
 * Submits a purchase application, either a new one or a restart of an existing one, and relays the
 * server's answer. submit picks the endpoint, stores the matching response code in responseType,
 * builds form params from msg_body plus a file_id query string, and posts via postCustom.
 * PurchaseApplyResponseHandler reads responseType on failure and calls handleResult on success,
 * which passes on only msg and result. submit must therefore set responseType before the callback
 * fires.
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

public class PurchaseApplyHandler {
    /**
     * Set by submit from the request code and read later by handleResult and
     * PurchaseApplyResponseHandler. It stays null until a submit sets it.
     */
    ActionCode responseType;

    void handleResult(JSONObject reqData, byte[] responseByte) {
        JSONObject jsonResult = JSONObject.parseObject(new String(responseByte));
        JSONObject result = new JSONObject();

        Logger.getInstance().debug("purchaseApply       "+(jsonResult == null ? null : jsonResult.toJSONString()));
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
            case ACT_FINANCE_PURCHASE_APPLY_CREATE_REQ:
                responseType = ActionCode.ACT_FINANCE_PURCHASE_APPLY_CREATE_RSP;
                Url = ApiUrls.purchaseUrl();
                break;
            case ACT_FINANCE_PURCHASE_APPLY_RESTART_REQ:
                responseType = ActionCode.ACT_FINANCE_PURCHASE_APPLY_RESTART_RSP;
                Url = ApiUrls.purchaseRestartUrl(msgBody.getString("uuid"));
                break;
        }

        RequestParams params = ApiUrls.tokenParams();
        // uuid is also sent as a form param whenever msg_body has one, for either request kind.
        if (msgBody.containsKey("uuid"))
            params.put("uuid", msgBody.getString("uuid"));
        params.put("proc_id", msgBody.getString("proc_id"));
        params.put("purchase_type", msgBody.getString("purchase_type"));
        params.put("purchase_name", msgBody.getString("purchase_name"));
        params.put("total_num", msgBody.getDouble("total_num"));
        StringBuilder urlParams = new StringBuilder();
        urlParams.append(Url);
        if (msgBody.containsKey("file_id")) {
            JSONArray file_id = msgBody.getJSONArray("file_id");
            if (file_id != null && !file_id.isEmpty()) {
                // File ids are appended right after Url, with no separator added here. For
                // ["f1","f2"] this adds "file_id=f1&file_id=f2&", and the trailing "&" comes after
                // the loop.
                int l = file_id.size();
                for (int i = 0; i < l; i++) {
                    if (i==0) {
                        urlParams.append("file_id=");
                    }else {
                        urlParams.append("&file_id=");
                    }
                    urlParams.append(file_id.get(i));
                }
                urlParams.append("&");
            }
        }
        // item_data, reason and urgent are sent only when present. item_data is serialised back to
        // a JSON string.
        if (msgBody.containsKey("item_data"))
        {
            params.put("item_data", msgBody.getJSONArray("item_data").toJSONString());
        }
        if (msgBody.containsKey("reason")) {
            params.put("reason", msgBody.getString("reason"));
        }
        if (msgBody.containsKey("urgent")) {
            params.put("urgent", msgBody.getIntValue("urgent"));
        }
        Logger.getInstance().debug("purchaseApply       "+ urlParams.toString()+"  "+params.toString());
        HttpClientHolder.postCustom(urlParams.toString(), params,
                new PurchaseApplyResponseHandler(this, reqData));
    }
}
