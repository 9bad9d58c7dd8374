/*
 * Sends contact and colleague ID lists to the contact share-relation URL. It adds JSON-encoded
 * lists and an optional delete override to the base parameters.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class ContactBatchApi extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.crmContactShareRelUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        RequestParams params = super.buildParams(request, actionCode);
        JSONObject msgBody = request.getJSONObject("msg_body");
        if (msgBody.containsKey("partner_id"))
            params.put("partner_id", msgBody.getJSONArray("partner_id").toJSONString());// 同事ID列表
        if (msgBody.containsKey("contact_id"))
            params.put("contact_id", msgBody.getJSONArray("contact_id").toJSONString());// 联系人ID列表

        // Calling equalsIgnoreCase on the literal also matches DELETE or Delete, and it is false
        // for a missing operation, which then adds no _method override.
        if ("delete".equalsIgnoreCase(msgBody.getString("operation")))
            params.put("_method", "delete");
        return params;
    }
}
