/*
 * Sends a customer-contact request and reshapes its reply. buildUrl puts the msg_body customer_id
 * into the URL from ApiUrls.customerContactUrl. buildParams adds operation and, when present, the
 * contact_id array. parseResponse copies msg and result and passes the contact object through
 * CustomerConverter.convertContact.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class CustomerContactRequest extends BaseHttpHandler {
    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        JSONObject json = JSONObject.parseObject(new String(body));
        JSONObject actualData = new JSONObject();
        // A null or empty parsed body is replaced by ResponseJson's error response. Unlike most
        // handlers here, contact is converted whatever the result value is.
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));

            CustomerConverter cc = new CustomerConverter();
            JSONObject contactList = json.getJSONObject("contact");
            JSONObject contacts = cc.convertContact(contactList);
            actualData.put("contact", contacts);
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        return actualData;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        JSONObject objectBody = r.getJSONObject("msg_body");
        String url = ApiUrls.customerContactUrl(objectBody.getString("customer_id"));
        return url;
    }

    @Override
    protected RequestParams buildParams(JSONObject r, ActionCode actionCode) {
        RequestParams params = super.buildParams(r, actionCode);
        JSONObject objectBody = r.getJSONObject("msg_body");
        params.put("operation", objectBody.getString("operation"));
        if (objectBody.containsKey("contact_id")) {
            // The array goes as one parameter holding its JSON text, e.g. ["a","b"], not as
            // repeated contact_id entries.
            params.put("contact_id", objectBody.getJSONArray("contact_id").toJSONString());
        }
        return params;
    }
}
