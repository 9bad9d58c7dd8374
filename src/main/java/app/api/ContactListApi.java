/*
 * Lists contacts. buildParams adds the optional scope, customer_id, start, limit, is_rel_customer
 * and key filters from msg_body, and buildUrl returns the contacts URL. parseResponse converts
 * every returned contact through CustomerConverter.convertCustomerRels and adds the total count.
 * The URL, the params and the full response are written to the debug log along the way.
 */
package app.api;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.Logger;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class ContactListApi extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject request, byte[] responseBytes) {
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            // The whole response body is logged before it is reduced to the reply fields.
            Logger.getInstance().debug("ActCrmContactList ret: " + responseObject.toJSONString());
            retMsgBody.put("msg", responseObject.getString("msg"));
            retMsgBody.put("result", responseObject.getIntValue("result"));
            if (responseObject.getIntValue("result") == 0) {
                // count and list are added only on result 0; each contact is converted whole (its
                // fields, manager and creator, customer) by convertCustomerRels.
                retMsgBody.put("count", responseObject.getIntValue("count"));
                JSONArray contacts = responseObject.getJSONArray("list");
                CustomerConverter CC = new CustomerConverter();
                JSONArray jaTemp = CC.convertCustomerRels(contacts);
                retMsgBody.put("list", jaTemp);
            }
        } else {
            // A null or empty parse result produces the body from
            // ResponseJson.parseErrorResponse(), so the caller gets an error reply instead of
            // nothing.
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        return retMsgBody;
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        // The URL is built twice, once for this log line and once for the return value.
        Logger.getInstance().debug("contactListUrl:  " + ApiUrls.crmContactsUrl());


        return ApiUrls.crmContactsUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        RequestParams params = super.buildParams(request, actionCode);
        // 构建参数列表
        JSONObject msgBody = request.getJSONObject("msg_body");
        // Each filter is optional. start, limit and is_rel_customer go through getIntValue, so a
        // string such as "20" is sent as 20, and a present but null value is sent as 0.
        if (msgBody.containsKey("scope")) {
            params.put("scope", msgBody.getString("scope"));// 数据范围
        }
        if (msgBody.containsKey("customer_id")) {
            params.put("customer_id", msgBody.getString("customer_id"));// 客户ID
        }
        if (msgBody.containsKey("start")) {
            params.put("start", msgBody.getIntValue("start"));// 起始位置
        }
        if (msgBody.containsKey("limit")) {
            params.put("limit", msgBody.getIntValue("limit"));// 限制个数
        }
        if (msgBody.containsKey("is_rel_customer")) {
            params.put("is_rel_customer", msgBody.getIntValue("is_rel_customer"));// 是否关联
        }
        if (msgBody.containsKey("key")) {
            params.put("key", msgBody.getString("key"));// 关键字
        }
        // Logging after every filter has been added shows exactly what is sent.
        Logger.getInstance().debug("ActCrmContactList params: " + params.toString());
        return params;
    }
}
