/*
 * Updates one contact with ContactCreateApi's parameters and parsing, addressed to the contact URL
 * for msg_body's contact_id.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import com.alibaba.fastjson.JSONObject;

public class ContactUpdateApi extends ContactCreateApi {

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.crmContactUrl(request.getJSONObject("msg_body").getString("contact_id"));
    }
}
