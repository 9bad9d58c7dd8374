/*
 * Creates a contact. buildParams turns msg_body into form fields on top of the base parameters,
 * and buildUrl picks the alternate contacts URL. parseResponse returns msg and result and, on
 * success, the created contact converted by CustomerConverter.convertCustomerRel. ContactUpdateApi
 * reuses this parameter building and parsing and only swaps the URL, so changes here affect
 * updates too.
 */
package app.api;

import api.ApiUrls;
import app.convert.CustomerConverter;
import app.protocol.ActionCode;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class ContactCreateApi extends BaseHttpHandler {

    @Override
    protected JSONObject parseResponse(JSONObject request, byte[] responseBytes) {
        // getIntValue yields 0 when result is missing, so a body without result is treated as
        // success and its contact is converted.
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            retMsgBody.put("msg", responseObject.getString("msg"));
            retMsgBody.put("result", responseObject.getIntValue("result"));
            if (responseObject.getIntValue("result") == 0) {
                CustomerConverter customerConverter = new CustomerConverter();
                // The contact is converted only when result is 0, so error replies carry just msg
                // and result.
                JSONObject contact = customerConverter.convertCustomerRel(responseObject.getJSONObject("contact"));
                retMsgBody.put("contact", contact);
            }
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        return retMsgBody;
    }

    @Override
    protected String buildUrl(JSONObject request, ActionCode actionCode) {
        return ApiUrls.crmContactsAltUrl();
    }



    @Override
    protected RequestParams buildParams(JSONObject request, ActionCode actionCode) {
        RequestParams params = super.buildParams(request, actionCode);

        // 构建参数列表
        JSONObject msgBody = request.getJSONObject("msg_body");
        // name and mobile are always put, even when msg_body lacks them, while each remaining
        // field is added only when its key is present.
        params.put("name", msgBody.getString("name"));// 联系人姓名
        params.put("mobile", msgBody.getString("mobile"));// 手机号码
        // Optional values are taken with get, so they reach the parameters in whatever JSON type
        // the caller sent instead of being turned into strings first.
        if (msgBody.containsKey("customer_id"))
            params.put("customer_id", msgBody.get("customer_id"));// 客户ID
        if (msgBody.containsKey("customer_name"))
            params.put("customer_name", msgBody.get("customer_name"));// 客户名
        if (msgBody.containsKey("job_name"))
            params.put("job_name", msgBody.get("job_name"));// 职务名称
        if (msgBody.containsKey("dept_name"))
            params.put("dept_name", msgBody.get("dept_name"));// 部门名称
        if (msgBody.containsKey("tel"))
            params.put("tel", msgBody.get("tel"));// 电话号码
        if (msgBody.containsKey("email"))
            params.put("email", msgBody.get("email"));// 电子邮箱
        if (msgBody.containsKey("fax"))
            params.put("fax", msgBody.get("fax"));//传真
        if (msgBody.containsKey("qq"))
            params.put("qq", msgBody.get("qq"));// QQ
        if (msgBody.containsKey("wechat"))
            params.put("wechat", msgBody.get("wechat"));// 微信号
        if (msgBody.containsKey("address"))
            params.put("address", msgBody.get("address"));// 联系地址
        if (msgBody.containsKey("birthday"))
            params.put("birthday", msgBody.get("birthday"));// 生日
        if (msgBody.containsKey("sex"))
            params.put("sex", msgBody.get("sex"));// 性别
        if (msgBody.containsKey("province"))
            params.put("province", msgBody.get("province"));// 省份
        if (msgBody.containsKey("hobby"))
            params.put("hobby", msgBody.get("hobby"));// 爱好
        if (msgBody.containsKey("summary"))
            params.put("summary", msgBody.get("summary"));// 备注

        return params;
    }
}
