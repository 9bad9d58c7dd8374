/*
 * Reassigns contacts to a manager by sending the JSON-encoded contact_id list and a manager_id to
 * the change-manager URL, on top of the base parameters.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class ContactManagerApi extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.crmContactChangeManagerUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        RequestParams params = super.buildParams(request, actionCode);
        // 构建参数列表
        JSONObject msgBody = request.getJSONObject("msg_body");
        // contact_id is optional and sent as JSON text, while manager_id is put unconditionally.
        if (msgBody.containsKey("contact_id"))
            params.put("contact_id", msgBody.getJSONArray("contact_id").toJSONString());// 联系人ID列表
        params.put("manager_id", msgBody.getString("manager_id"));// 负责人ID
        return params;
    }
}
