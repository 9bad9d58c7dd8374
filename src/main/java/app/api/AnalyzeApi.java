/*
 * Fetches the CRM customer analysis by giving BaseHttpHandler a fixed URL and a response parser.
 * The parsed reply carries msg and result, and when result is 0 it also carries the analyze object
 * exactly as the server sent it.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;

public class AnalyzeApi extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject request, byte[] responseBytes) {
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            retMsgBody.put("msg", responseObject.getString("msg"));
            retMsgBody.put("result", responseObject.getIntValue("result"));
            // getIntValue yields 0 when result is missing, so a body without result also has its
            // analyze copied.
            if (responseObject.getIntValue("result") == 0) {
                retMsgBody.put("analyze", responseObject.getJSONObject("analyze"));
            }
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        return retMsgBody;
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.crmCustomerAnalyzeUrl();
    }

}
