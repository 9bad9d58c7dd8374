/*
 * Requests the company list with token parameters and, on the reply, converts each company, stores
 * the first company's uuid in ApiUrls.companyId and sends the result back under the caller's
 * cmd_id. CompanyListHandler carries the HTTP callback into handleCompanyList. CompanyUpdateApi
 * builds its URL from the stored companyId, so updates depend on this list having been fetched
 * first.
 */
package app.api;

import api.ApiUrls;
import app.convert.CompanyConverter;
import app.convert.ResponseConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

public class CompanyListApi {

    final void handleCompanyList(JSONObject request, String responseStr) {
        JSONObject jsonRequest = JSONObject.parseObject(responseStr);
        JSONArray orgArr;
        JSONObject retMsgBody = new JSONObject();
        if (jsonRequest != null && !jsonRequest.isEmpty()) {
            retMsgBody = ResponseConverter.mapResponse(jsonRequest);
            int result = jsonRequest.getIntValue("result");
            if (result == 0) {
                orgArr = jsonRequest.getJSONArray("list");
                // A missing list is replaced by an empty array, so conversion still runs and an
                // empty list is returned.
                if (orgArr == null) {
                    orgArr = new JSONArray();
                }
                CompanyConverter companyConverter = new CompanyConverter();
                JSONArray orgs = companyConverter.convertCompanies(orgArr);
                // companyId is overwritten only when at least one company came back, so an empty
                // list keeps the previous value.
                if (!orgArr.isEmpty()) {
                    ApiUrls.companyId = orgArr.getJSONObject(0).getString("uuid");
                }
                retMsgBody.put("list", orgs);
            }
        } else {
            retMsgBody = ResponseJson.parseErrorResponse();
        }

        ResponseJson.sendRequest(retMsgBody, request.getString("cmd_id"), ActionCode.ACT_GET_COMPANY_LIST_RSP);
    }


    // 获取公司列表
    public void fetchCompanyList(final JSONObject request) {
        RequestParams params = ApiUrls.tokenParams();
        HttpClientHolder.getWithTimeout(ApiUrls.myCompanyUrl(), params, new CompanyListHandler(this, request));
    }


}
