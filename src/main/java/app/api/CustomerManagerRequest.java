/*
 * Assigns a manager to customers in one batch call to a fixed URL. buildParams sends manager_id
 * and, when given, the customer_id array as a single JSON-text value such as ["c1","c2"].
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

public class CustomerManagerRequest extends BaseHttpHandler {
    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        String url = ApiUrls.crmCustomerManagerBatchUrl();
        return url;
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");

        if (objectBody.containsKey("customer_id")) {
            params.put("customer_id", objectBody.getJSONArray("customer_id").toJSONString());
        }
        // manager_id is put unconditionally, unlike the optional customer_id above.
        params.put("manager_id", objectBody.getString("manager_id"));
        return params;
    }
}
