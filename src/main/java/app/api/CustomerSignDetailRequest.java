/*
 * Fetches one field-sign record by the uuid in msg_body. parseResponse copies msg and result and,
 * only when result is 0, converts the sign object with CustomerConverter.convertCustomer and
 * stores it back under sign. A null or empty body gives ResponseJson's error response.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;

public class CustomerSignDetailRequest extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject r, byte[] body) {
        JSONObject json = JSONObject.parseObject(new String(body));
        JSONObject actualData = new JSONObject();
        if (null != json && !json.isEmpty()) {
            actualData.put("msg", json.getString("msg"));
            actualData.put("result", json.getIntValue("result"));
            // Failed results carry no sign key, so readers must check result first.
            if (0 == json.getIntValue("result")) {
                JSONObject sign = json.getJSONObject("sign");
                CustomerConverter cc = new CustomerConverter();
                JSONObject customer = cc.convertCustomer(sign);
                actualData.put("sign", customer);
            }
        } else {
            actualData = ResponseJson.parseErrorResponse();
        }
        return actualData;
    }

    @Override
    protected String buildUrl(JSONObject r, ActionCode actionCode) {
        JSONObject objectBody = r.getJSONObject("msg_body");
        String url = ApiUrls.crmFieldSignsUrl(objectBody.getString("uuid"));
        return url;
    }
}
