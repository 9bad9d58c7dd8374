/*
 * Updates the current company's profile. updateCompany reads msg_body from the request,
 * buildUpdateParams turns it into form parameters, and the request is posted to the company URL
 * for ApiUrls.companyId, which CompanyListApi sets from the first company it fetched.
 * CompanyUpdateHandler passes the reply to handleUpdate, which echoes only msg and result back
 * under the request's cmd_id with ACT_COMPANY_UPDATE_RSP.
 */
package app.api;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class CompanyUpdateApi {
    // 构建请求参数
    private RequestParams buildUpdateParams(JSONObject c) {

        // name and full_name are put unconditionally, and every field below is added only when
        // msg_body has its key. For example, a body holding name, full_name and tel yields exactly
        // those three fields on top of the token parameters.
        RequestParams params = ApiUrls.tokenParams();// token
        params.put("name", c.getString("name"));// 公司名(简)
        params.put("full_name", c.getString("full_name"));// 公司名(全)

        if (c.containsKey("en_name"))
            params.put("en_name", c.getString("en_name"));// 公司英文名
        if (c.containsKey("ico"))
            params.put("ico", c.getString("ico"));// icon
        if (c.containsKey("summary"))
            params.put("summary", c.getString("summary"));// 介绍
        if (c.containsKey("website"))
            params.put("website", c.getString("website"));// 网址
        if (c.containsKey("zip"))
            params.put("zip", c.getString("zip"));// 邮编
        if (c.containsKey("fax"))
            params.put("fax", c.getString("fax"));// 传真
        if (c.containsKey("tel"))
            params.put("tel", c.getString("tel"));// 电话
        if (c.containsKey("address"))
            params.put("address", c.getString("address"));// 公司地址
        if (c.containsKey("capital"))
            params.put("capital", c.getString("capital"));// 注册资本
        if (c.containsKey("property"))
            params.put("property", c.getString("property"));// 公司性质
        if (c.containsKey("member_num"))
            params.put("member_num", c.getString("member_num"));// 公司人数
        if (c.containsKey("computer_num"))
            params.put("computer_num", c.getString("computer_num"));// 专职计算机人数
        if (c.containsKey("big_ind"))
            params.put("big_ind", c.getString("big_ind"));// 大行业
        if (c.containsKey("bit_ind"))
            params.put("bit_ind", c.getString("bit_ind"));// 小行业
        if (c.containsKey("contact"))
            params.put("contact", c.getString("contact"));// 联系人姓名
        if (c.containsKey("email"))
            params.put("email", c.getString("email"));// 邮箱
        if (c.containsKey("province"))
            params.put("province", c.getString("province"));// 省份
        if (c.containsKey("city"))
            params.put("city", c.getString("city"));// 城市
        if (c.containsKey("area"))
            params.put("area", c.getString("area"));// 区域
        if (c.containsKey("slogan"))
            params.put("slogan", c.getString("slogan"));// 口号

        return params;
    }

    final void handleUpdate(JSONObject request, byte[] responseBytes) {
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            retMsgBody.put("msg", responseObject.getString("msg"));
            // result is copied as stored, with no integer conversion. No payload beyond msg and
            // result is returned.
            retMsgBody.put("result", responseObject.get("result"));
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(retMsgBody, request.getString("cmd_id"), ActionCode.ACT_COMPANY_UPDATE_RSP);
    }

    // 更新公司信息
    public void updateCompany(final JSONObject request) {
        // msg_body must be present, and its keys decide which fields buildUpdateParams adds.
        JSONObject c = request.getJSONObject("msg_body");

        RequestParams params = buildUpdateParams(c);

        // ApiUrls.companyId is read at call time, so the update targets whichever company the last
        // company-list reply put first.
        HttpClientHolder.postCustom(ApiUrls.compUrl(ApiUrls.companyId), params, new CompanyUpdateHandler(this, request));
    }
}
