/*
 * Sends a customer's partner list. customer_id from msg_body picks the URL, and the optional
 * partner_id array travels as one parameter holding its JSON text.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

public class CustomerPartnerRequest extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {

        String customerId = r.getJSONObject("msg_body").getString("customer_id");

        String url = ApiUrls.customerPartnerUrl(customerId);
        return url;
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");

        // Without partner_id, only the params returned by super.buildParams are sent.
        if (objectBody.containsKey("partner_id")) {
            params.put("partner_id", objectBody.getJSONArray("partner_id").toJSONString());
        }
        return params;
    }
}
