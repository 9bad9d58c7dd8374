/*
 * Fetches one customer by the customer_id in msg_body. The reply keeps msg and result and, only
 * when result is 0, adds the customer run through CustomerConverter.convertCustomerFull. A null or
 * empty body gives ResponseJson's error response instead.
 */
package app.api;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;

public class CustomerGetRequest extends BaseHttpHandler {
    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        JSONObject json = JSONObject.parseObject(new String(body));
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));
            // A nonzero result adds no customer key, so consumers must check result before reading
            // customer.
            if (0 == json.getIntValue("result")) {
                CustomerConverter cc = new CustomerConverter();
                JSONObject customerJson = json.getJSONObject("customer");
                JSONObject customer = cc.convertCustomerFull(customerJson);
                actualData.put("customer", customer);
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        return actualData;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        String url = ApiUrls.crmCustomerUrl(
                r.getJSONObject("msg_body").getString("customer_id"));
        return url;
    }
}
