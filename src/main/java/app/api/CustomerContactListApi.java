/*
 * Pages through the list at contactShareListUrl for one contact, whose contact_id from msg_body
 * forms the URL, with optional start and limit. On result 0 the reply holds count and the list
 * exactly as the server sent it. Unlike ContactListApi, no converter is applied.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class CustomerContactListApi extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject request, byte[] responseBytes) {
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            retMsgBody.put("msg", responseObject.getString("msg"));
            retMsgBody.put("result", responseObject.getIntValue("result"));
            // Without a result field, getIntValue gives 0, so count and list are still copied, and
            // a missing count is reported as 0.
            if (responseObject.getIntValue("result") == 0) {
                retMsgBody.put("count", responseObject.getIntValue("count"));
                retMsgBody.put("list", responseObject.getJSONArray("list"));
            }
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        return retMsgBody;
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.contactShareListUrl(request.getJSONObject("msg_body").getString("contact_id"));
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        RequestParams params = super.buildParams(request, actionCode);
        JSONObject msgBody = request.getJSONObject("msg_body");
        // start and limit are optional and converted with getIntValue, so a numeric string becomes
        // an int and a null value is sent as 0.
        if (msgBody.containsKey("start"))
            params.put("start", msgBody.getIntValue("start"));// 获取起始位置
        if (msgBody.containsKey("limit"))
            params.put("limit", msgBody.getIntValue("limit"));// 限制个数
        return params;
    }
}
