/*
 * Posts a customer's location. The customer_id in msg_body selects the URL from
 * ApiUrls.customerLocationUrl, and latitude, longitude and address are copied as strings into the
 * inherited parameters.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

public class CustomerLocationRequest extends BaseHttpHandler {
    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        JSONObject objectBody = r.getJSONObject("msg_body");
        return ApiUrls.customerLocationUrl(objectBody.getString("customer_id"));
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");
        // All three fields are read without a containsKey check, unlike the optional fields in
        // other handlers.
        params.put("latitude", objectBody.getString("latitude"));
        params.put("longitude", objectBody.getString("longitude"));
        params.put("address", objectBody.getString("address"));
        return params;
    }
}
