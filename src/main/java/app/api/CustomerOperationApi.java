/*
 * Applies one operation to a batch of customers through the change-follow URL, sending the
 * customer IDs as JSON text along with the operation name.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class CustomerOperationApi extends BaseHttpHandler {

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.crmChangeFollowUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        RequestParams params = super.buildParams(request, actionCode);
        JSONObject msgBody = request.getJSONObject("msg_body");
        // Neither field is guarded by containsKey, unlike the optional fields in the other request
        // builders, so both are always put.
        params.put("customer_id", msgBody.getJSONArray("customer_id").toJSONString());// 客户ID列表
        params.put("operation", msgBody.getString("operation"));// 操作类型
        return params;
    }
}
