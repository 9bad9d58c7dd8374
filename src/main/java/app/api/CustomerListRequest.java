/*
 * Requests the customer list, with the filters split between the URL and the parameters. The
 * level_id and status_id arrays are appended to the URL as repeated query entries, while scope,
 * limit, start and key go into RequestParams. The built URL and the params are both written to the
 * debug log. parseResponse returns the parsed body unchanged and substitutes ResponseJson's error
 * response only when it is null or empty.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.Logger;
import app.util.ResponseJson;

public class CustomerListRequest extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        JSONObject json = JSONObject.parseObject(new String(body));
        // No conversion happens here, so the caller sees the server's own keys and structure.
        if (null == json || json.isEmpty()) {
            json = ResponseJson.parseErrorResponse();
        }
        return json;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        String url = ApiUrls.crmCustomersAltUrl();
        JSONObject objectBody = r.getJSONObject("msg_body");
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (objectBody.containsKey("level_id")) {
            JSONArray levelIds = objectBody.getJSONArray("level_id");
            // Every entry, including the first, gets its own "&level_id=" prefix, so [1,2] appends
            // &level_id=1&level_id=2.
            for (int i = 0, size = levelIds.size(); i < size; i++) {
                builder.append("&level_id=");
                builder.append(levelIds.getString(i));
            }
        }
        // status_id follows the same pattern and is appended after any level_id entries.
        if (objectBody.containsKey("status_id")) {
            JSONArray statusIds = objectBody.getJSONArray("status_id");
            for (int i = 0, size = statusIds.size(); i < size; i++) {
                builder.append("&status_id=");
                builder.append(statusIds.getString(i));
            }
        }
        Logger.getInstance().debug("ActCrmCustomerListGet url: " + builder.toString());
        return builder.toString();
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");
        if (objectBody.containsKey("scope")) {
            params.put("scope", objectBody.getString("scope"));
        }
        if (objectBody.containsKey("limit")) {
            params.put("limit", objectBody.getString("limit"));
        }
        if (objectBody.containsKey("start")) {
            params.put("start", objectBody.getString("start"));
        }
        if (objectBody.containsKey("key")) {
            // key is read with get rather than getString, so its value is put with whatever type
            // the JSON held.
            params.put("key", objectBody.get("key"));
        }
        Logger.getInstance().debug("ActCrmCustomerListGet params : " + params.toString());
        return params;
    }
}
