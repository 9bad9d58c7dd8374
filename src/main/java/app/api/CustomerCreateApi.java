/*
 * Creates a customer. buildParams maps msg_body to form fields on top of the base parameters, with
 * simple_name always put and every other field optional, and the request targets the customers
 * URL. parseResponse returns msg and result and, when result is 0, the new customer run through
 * CustomerConverter.convertCustomerFull.
 */
package app.api;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class CustomerCreateApi extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject request, byte[] responseBytes) {
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            retMsgBody.put("msg", responseObject.getString("msg"));
            retMsgBody.put("result", responseObject.getIntValue("result"));
            // getIntValue turns a missing result into 0, which also leads into customer
            // conversion.
            if (responseObject.getIntValue("result") == 0) {
                CustomerConverter customerConverter = new CustomerConverter();
                JSONObject customer = customerConverter.convertCustomerFull(responseObject.getJSONObject("customer"));
                retMsgBody.put("customer", customer);
            }
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        return retMsgBody;
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.crmCustomersUrl();
    }

    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        // super.buildParams supplies the starting parameters, and every field below is added to
        // that same object.
        RequestParams params = super.buildParams(request, actionCode);
        // 构建参数列表
        JSONObject msgBody = request.getJSONObject("msg_body");

        // simple_name is the only field put without a containsKey check, so it is sent even when
        // msg_body omits it.
        params.put("simple_name", msgBody.getString("simple_name"));// 客户名称(简)
        if (msgBody.containsKey("full_name"))
            params.put("full_name", msgBody.getString("full_name"));// 客户名称(全)
        // Coordinates go through getDoubleValue, so a numeric string becomes a double and a
        // present but null value becomes 0.0.
        if (msgBody.containsKey("latitude"))
            params.put("latitude", msgBody.getDoubleValue("latitude"));// 纬度
        if (msgBody.containsKey("longitude"))
            params.put("longitude", msgBody.getDoubleValue("longitude"));// 经度
        if (msgBody.containsKey("address"))
            params.put("address", msgBody.getString("address"));
        if (msgBody.containsKey("full_address"))
            params.put("full_address", msgBody.getString("full_address"));// 客户地址
        if (msgBody.containsKey("level_id"))
            params.put("level_id", msgBody.getString("level_id"));// 客户等级ID
        if (msgBody.containsKey("status_id"))
            params.put("status_id", msgBody.getString("status_id"));// 客户状态ID
        // contact, contact_id and partner_id are JSON arrays sent as their JSON text; for example,
        // partner_id ["p1"] becomes the string ["p1"].
        if (msgBody.containsKey("contact"))
            params.put("contact", msgBody.getJSONArray("contact").toJSONString());// 联系人列表
        if (msgBody.containsKey("contact_id"))
            params.put("contact_id", msgBody.getJSONArray("contact_id").toJSONString());// 关联联系人ID列表
        if (msgBody.containsKey("partner_id"))
            params.put("partner_id", msgBody.getJSONArray("partner_id").toJSONString());// 共享人ID列表
        if (msgBody.containsKey("summary"))
            params.put("summary", msgBody.getString("summary"));// 备注
        // Each remaining field is copied as a string only when its key is present.
        if (msgBody.containsKey("code"))
            params.put("code", msgBody.getString("code"));// 客户编号
        if (msgBody.containsKey("designer"))
            params.put("designer", msgBody.getString("designer"));// 设计师
        if (msgBody.containsKey("big_ind"))
            params.put("big_ind", msgBody.getString("big_ind"));// 大行业代号
        if (msgBody.containsKey("bit_ind"))
            params.put("bit_ind", msgBody.getString("bit_ind"));// 小行业代号
        if (msgBody.containsKey("website"))
            params.put("website", msgBody.getString("website"));// 网址

        return params;
    }
}
