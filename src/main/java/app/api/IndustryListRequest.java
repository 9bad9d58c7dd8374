/*
 * Fetches the industry list, optionally narrowed by a pid from msg_body sent as a parameter.
 * parseResponse logs the raw body at debug level. It then returns msg and result and, when result
 * is 0, the list array exactly as received. A null or empty body gives ResponseJson's error
 * response.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class IndustryListRequest extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        String text = new String(body);
        Logger.getInstance().debug("industry:  " + text);
        JSONObject json = JSONObject.parseObject(text);
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));
            if (0 == json.getIntValue("result")) {
                // No converter is applied, so the server's list items pass through unchanged.
                actualData.put("list", json.getJSONArray("list"));
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        return actualData;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        String url = ApiUrls.industryListUrl();
        return url;
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);

        JSONObject objectBody = r.getJSONObject("msg_body");
        // Without pid, only the params from super.buildParams are sent.
        if (objectBody.containsKey("pid")) {
            String pid = objectBody.getString("pid");
            params.put("pid", pid);
        }
        return params;
    }
}
