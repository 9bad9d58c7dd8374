/*
 * Serves two action codes with one handler. For ACT_CRM_CUSTOMER_MODIFY_STATUS_REQ it targets the
 * customer's status URL and sends the msg_body uuid as status_id. For
 * ACT_CRM_CUSTOMER_MODIFY_LEVEL_REQ it targets the level URL and sends the same uuid as level_id.
 * buildUrl and buildParams switch on the same code, so any new case must be added to both to keep
 * the URL and parameter name paired.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;

public class CustomerStatusLevelRequest extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        String url = "";
        JSONObject objectBody = r.getJSONObject("msg_body");

        final String customerId = objectBody.getString("customer_id");
        switch (actionCode) {
            case ACT_CRM_CUSTOMER_MODIFY_STATUS_REQ:
                url = ApiUrls.customerStatusUrl(customerId);
                break;
            case ACT_CRM_CUSTOMER_MODIFY_LEVEL_REQ:
                url = ApiUrls.customerLevelUrl(customerId);
                break;
            // Any other code leaves url at its initial value, and buildParams likewise adds no
            // parameter for it.
            default:
                break;
        }
        return url;
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");
        switch (actionCode) {
            case ACT_CRM_CUSTOMER_MODIFY_STATUS_REQ:
                params.put("status_id", objectBody.getString("uuid"));
                break;
            case ACT_CRM_CUSTOMER_MODIFY_LEVEL_REQ:
                params.put("level_id", objectBody.getString("uuid"));
                break;
            default:
                break;
        }
        return params;
    }
}
