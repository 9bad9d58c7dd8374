/*
 * Lists field-sign records with paging. buildUrl adds the date_scope values to
 * crmFieldSignsFileUrl as repeated query entries. buildParams sends scope plus the optional
 * search_id, start and limit. parseResponse returns msg and result and, when result is 0, also
 * count and the list converted by CustomerConverter.convertCustomers.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.Logger;
import app.util.ResponseJson;

public class CustomerSignRecordRequest extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        JSONObject json = JSONObject.parseObject(new String(body));
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));
            if (0 == json.getIntValue("result")) {
                // count is copied as an int apart from the list itself; getIntValue yields 0 when
                // it is missing.
                int totalCount = json.getIntValue("count");
                actualData.put("count", totalCount);
                JSONArray customerList = json.getJSONArray("list");
                CustomerConverter cc = new CustomerConverter();
                JSONArray customers = cc.convertCustomers(customerList);
                actualData.put("list", customers);
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        return actualData;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.crmFieldSignsFileUrl());
        JSONObject objectBody = r.getJSONObject("msg_body");
        if (objectBody.containsKey("date_scope")) {
            JSONArray scopes = objectBody.getJSONArray("date_scope");
            for (int i = 0, size = scopes.size(); i < size; i++) {
                // The first entry has no leading '&': ["x","y"] becomes date_scope=x&date_scope=y.
                if (0 != i) {
                    builder.append("&date_scope=");
                } else {
                    builder.append("date_scope=");
                }
                // Each element is written with toString, so numeric values appear in their JSON
                // text form.
                builder.append(scopes.get(i).toString());
            }
        }
        return builder.toString();
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");

        // scope is read and put without a containsKey check; the other three fields are optional.
        String scope = objectBody.getString("scope");
        params.put("scope", scope);

        if (objectBody.containsKey("search_id")) {
            String searchId = objectBody.getString("search_id");
            params.put("search_id", searchId);
        }
        if (objectBody.containsKey("start")) {
            // start and limit are sent as ints through getIntValue, so a JSON null becomes 0.
            int start = objectBody.getIntValue("start");
            params.put("start", start);
        }
        if (objectBody.containsKey("limit")) {
            int limit = objectBody.getIntValue("limit");
            params.put("limit", limit);
        }
        Logger.getInstance().debug("ActCrmSignRecord: " + params.toString());
        return params;
    }
}
