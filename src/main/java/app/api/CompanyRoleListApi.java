/*
 * Fetches the company's job role list with token parameters, and CompanyRoleListHandler passes the
 * raw body to handleRoleList. That method builds a msg/result reply and converts roles through
 * CompanyConverter.convertCategories only when result is 0. It then sends the reply under the
 * request's cmd_id with ACT_COMP_ROLE_LIST_GET_RSP.
 */
package app.api;

import api.ApiUrls;
import app.convert.CompanyConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class CompanyRoleListApi {

    final void handleRoleList(JSONObject request, byte[] responseBytes) {
        // A null or empty parse result is replaced by ResponseJson.parseErrorResponse(), so the
        // caller still gets a reply.
        JSONObject responseObject = JSONObject.parseObject(new String(responseBytes));
        JSONObject retMsgBody = new JSONObject();
        if (responseObject != null && !responseObject.isEmpty()) {
            retMsgBody.put("msg", responseObject.getString("msg"));
            retMsgBody.put("result", responseObject.getIntValue("result"));
            if (responseObject.getIntValue("result") == 0) {
                CompanyConverter companyConverter = new CompanyConverter();
                retMsgBody.put("roles", companyConverter.convertCategories(responseObject.getJSONArray("roles")));
            }
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }
        ResponseJson.sendRequest(retMsgBody, request.getString("cmd_id"), ActionCode.ACT_COMP_ROLE_LIST_GET_RSP);
    }

    // 获取公司职务角色列表
    public void fetchRoleList(final JSONObject request) {

        RequestParams params = ApiUrls.tokenParams();

        HttpClientHolder.getWithTimeout(ApiUrls.roleListUrl(), params, new CompanyRoleListHandler(this, request));
    }
}
