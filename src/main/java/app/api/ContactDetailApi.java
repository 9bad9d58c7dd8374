/*
 * Loads one contact. buildUrl takes contact_id from msg_body to form the contact URL.
 * parseResponse returns msg and result and, when result is 0, the contact converted by
 * CustomerConverter.convertCustomerRel.
 */
package app.api;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;

public class ContactDetailApi extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject request, byte[] responseBytes) {
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            retMsgBody.put("msg", responseObject.getString("msg"));
            retMsgBody.put("result", responseObject.getIntValue("result"));
            // A missing result reads as 0 through getIntValue, so only an explicit nonzero result
            // skips the contact conversion.
            if (responseObject.getIntValue("result") == 0) {
                JSONObject contactObj = responseObject.getJSONObject("contact");
                CustomerConverter customerConverter = new CustomerConverter();
                JSONObject contact = customerConverter.convertCustomerRel(contactObj);
                retMsgBody.put("contact", contact);
            }
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        return retMsgBody;
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        // There is no buildParams override here, so the request carries only the base parameters.
        return ApiUrls.crmContactUrl(request.getJSONObject("msg_body").getString("contact_id"));
    }

}
