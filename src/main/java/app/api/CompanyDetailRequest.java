/*
 * Fetches one company by msg_body's uuid and replies with ACT_COMPANY_DETAIL_RSP. fetch issues the
 * GET with a timeout. CompanyDetailHandler passes the bytes to handleCompanyDetail, which converts
 * the company when the result is 0.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CompanyConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class CompanyDetailRequest {
public CompanyDetailRequest()
{
}

final void handleCompanyDetail(JSONObject request, byte responseBytes[])
{
JSONObject responseJsonObject = JSONObject.parseObject(new String(responseBytes));
JSONObject body = new JSONObject();
// A response that is null or empty gets the shared error reply.
if(responseJsonObject == null || responseJsonObject.isEmpty())
{
    body = ResponseJson.parseErrorResponse();
} else
{
    body.put("msg", responseJsonObject.getString("msg"));
    body.put("result", responseJsonObject.get("result"));
    // The whole response object, not a nested field, is handed to convertCompany, and the result
    // is nested under comp. A nonzero result replies with msg and result only.
    if(responseJsonObject.getIntValue("result") == 0)
    {
        CompanyConverter companyConverter = new CompanyConverter();
        JSONObject json = companyConverter.convertCompany(responseJsonObject);
        body.put("comp", json);
    }
}
ResponseJson.sendRequest(body, request.getString("cmd_id"), ActionCode.ACT_COMPANY_DETAIL_RSP);
}

public void fetch(JSONObject request)
{
    JSONObject body = request.getJSONObject("msg_body");
    RequestParams params = ApiUrls.tokenParams();
    String uuid = body.getString("uuid");
    String urlStr = ApiUrls.compDetailUrl(uuid);
    HttpClientHolder.getWithTimeout(urlStr, params, new CompanyDetailHandler(this, request));
}
}
