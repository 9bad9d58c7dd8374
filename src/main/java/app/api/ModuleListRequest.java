/*
 * Fetches type groups for the requested modules. buildUrl appends each module from msg_body to
 * crmTypesUrl as repeated query entries. parseResponse returns msg and result and, when result is
 * 0, the list converted by CustomerConverter.convertCustomerGroups.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class ModuleListRequest extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        JSONObject json = JSONObject.parseObject(new String(body));
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));
            // A nonzero result leaves out list, so readers must check result first.
            if (0 == json.getIntValue("result")) {
                CustomerConverter cc = new CustomerConverter();
                JSONArray customerGroups = cc.convertCustomerGroups(json.getJSONArray("list"));
                actualData.put("list", customerGroups);
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        return actualData;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        JSONObject objectBody = r.getJSONObject("msg_body");
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.crmTypesUrl());
        // Without module, the bare crmTypesUrl is used.
        if (objectBody.containsKey("module")) {
            JSONArray module = objectBody.getJSONArray("module");
            for (int i = 0, size = module.size(); i < size; i++) {
                // The first entry has no leading '&': ["a","b"] becomes module=a&module=b.
                if (0 != i) {
                    builder.append("&module=");
                } else {
                    builder.append("module=");
                }
                builder.append(module.getString(i));
            }
        }
        return builder.toString();
    }
}
