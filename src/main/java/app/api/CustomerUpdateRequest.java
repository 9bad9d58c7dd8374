/*
 * Updates a customer identified by customer_id. buildUrl appends the partner_id entries to the
 * customer URL. buildParams sends simple_name plus whichever optional fields msg_body contains.
 * Coordinates go as doubles and the other fields as strings. partner_id appears both in the URL
 * and as a params entry holding the JSONArray itself.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

public class CustomerUpdateRequest extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        JSONObject objectBody = r.getJSONObject("msg_body");
        String url = ApiUrls.crmCustomerUrl(objectBody.getString("customer_id"));

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (objectBody.containsKey("partner_id")) {
            JSONArray partners = objectBody.getJSONArray("partner_id");
            // A null or empty partner array leaves the URL as the bare customer URL.
            if (null != partners && !partners.isEmpty()) {
                for (int i = 0, size = partners.size(); i < size; i++) {
                    // '&' goes only between entries, so the first entry joins directly onto the
                    // base URL: [p1,p2] becomes partner_id=p1&partner_id=p2.
                    if (0 != i) {
                        builder.append("&");
                    }
                    builder.append("partner_id");
                    builder.append("=");
                    builder.append(partners.getString(i));
                }
            }
        }
        return builder.toString();
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");

        // simple_name is the only field put without a containsKey check.
        params.put("simple_name", objectBody.getString("simple_name"));

        // Each optional field is added only when its key exists. A key present with a JSON null
        // still passes containsKey, so getString's null is what gets put.
        if (objectBody.containsKey("full_name"))
            params.put("full_name", objectBody.getString("full_name"));

        if (objectBody.containsKey("latitude"))
            params.put("latitude", objectBody.getDoubleValue("latitude"));

        if (objectBody.containsKey("longitude"))
            params.put("longitude", objectBody.getDoubleValue("longitude"));

        if (objectBody.containsKey("address"))
            params.put("address", objectBody.getString("address"));

        if (objectBody.containsKey("full_address"))
            params.put("full_address", objectBody.getString("full_address"));

        if (objectBody.containsKey("level_id"))
            params.put("level_id", objectBody.getString("level_id"));

        if (objectBody.containsKey("status_id"))
            params.put("status_id", objectBody.getString("status_id"));

        if (objectBody.containsKey("summary"))
            params.put("summary", objectBody.getString("summary"));

        if (objectBody.containsKey("code"))
            params.put("code", objectBody.getString("code"));

        if (objectBody.containsKey("designer"))
            params.put("designer", objectBody.getString("designer"));

        if (objectBody.containsKey("website"))
            params.put("website", objectBody.getString("website"));

        if (objectBody.containsKey("big_ind"))
            params.put("big_ind", objectBody.getString("big_ind"));

        if (objectBody.containsKey("bit_ind"))
            params.put("bit_ind", objectBody.getString("bit_ind"));


        if (objectBody.containsKey("partner_id"))
            params.put("partner_id", objectBody.getJSONArray("partner_id"));

        return params;
    }
}
