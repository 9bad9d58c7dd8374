/*
 * Handles field-sign records linked to attachment resources and contacts. buildUrl appends res_id
 * and contact_id arrays to crmFieldSignsListUrl as query entries. buildParams posts the optional
 * summary, address, coordinates and customer_id. parseResponse returns msg and result and, when
 * result is 0, the field_sign object run through CustomerConverter.convertLocation.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class CustomerResourceRequest extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        JSONObject json = JSONObject.parseObject(new String(body));
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));
            // Only a zero result adds field_sign; failures carry just msg and result.
            if (0 == json.getIntValue("result")) {
                JSONObject fieldSign = json.getJSONObject("field_sign");
                CustomerConverter cc = new CustomerConverter();
                JSONObject location = cc.convertLocation(fieldSign);
                actualData.put("field_sign", location);
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        return actualData;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.crmFieldSignsListUrl());
        JSONObject objectBody = r.getJSONObject("msg_body");
        // The URL takes one of two layouts. With res_id, the res_id entries come first and
        // contact_id entries follow, each led by '&'. Without res_id, the contact_id entries open
        // the query themselves.
        if (objectBody.containsKey("res_id")) {
            JSONArray resids = objectBody.getJSONArray("res_id");
            if (null != resids && !resids.isEmpty()) {
                for (int i = 0, size = resids.size(); i < size; i++) {
                    // The first entry has no leading '&', and each id is followed by
                    // res_rel_type=attach_file. For [7,8] this gives
                    // res_id=7&res_rel_type=attach_file&res_id=8&res_rel_type=attach_file.
                    if (0 != i) {
                        builder.append("&res_id=");
                    } else {
                        builder.append("res_id=");
                    }
                    String id = resids.getString(i);
                    builder.append(id);
                    builder.append("&res_rel_type=attach_file");
                }
            }

            // Each contact_id entry here begins with '&' because it follows the res_id entries,
            // e.g. &contact_id=3.
            if (objectBody.containsKey("contact_id")) {
                JSONArray contactIds = objectBody.getJSONArray("contact_id");
                if (null != contactIds && !contactIds.isEmpty()) {
                    for (int i = 0, size = contactIds.size(); i < size; i++) {
                        builder.append("&contact_id=");
                        builder.append(contactIds.getString(i));
                    }
                }
            }
        } else {
            // fastjson's getJSONArray returns null for a missing key, so if contact_id is also
            // absent the null check leaves the base URL unchanged.
            JSONArray contactIds = objectBody.getJSONArray("contact_id");
            if (null != contactIds && !contactIds.isEmpty()) {
                for (int i = 0, size = contactIds.size(); i < size; i++) {
                    // The first entry has no '&': [3,4] becomes contact_id=3&contact_id=4.
                    if (0 != i)
                        builder.append("&contact_id=");
                    else
                        builder.append("contact_id=");
                    builder.append(contactIds.getString(i));
                }
            }
        }
        return builder.toString();
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);

        JSONObject objectBody = r.getJSONObject("msg_body");

        if (objectBody.containsKey("summary")) {
            String summary = objectBody.getString("summary");
            params.put("summary", summary);
        }
        if (objectBody.containsKey("address")) {
            String address = objectBody.getString("address");
            params.put("address", address);
        }
        if (objectBody.containsKey("longitude")) {
            // getDoubleValue turns the value into a primitive double, so the coordinates are sent
            // as numbers, and a JSON null becomes 0.0.
            double longitude = objectBody.getDoubleValue("longitude");
            params.put("longitude", longitude);
        }
        if (objectBody.containsKey("latitude")) {
            double latitude = objectBody.getDoubleValue("latitude");
            params.put("latitude", latitude);
        }
        if (objectBody.containsKey("customer_id")) {
            String customerId = objectBody.getString("customer_id");
            params.put("customer_id", customerId);
        }
        return params;
    }
}
