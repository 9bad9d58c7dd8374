/*
 * Relays the result of the company-detail GET issued by CompanyDetailRequest.fetch. Response bytes
 * go to handleCompanyDetail. Failures and empty bodies are answered here with the request's cmd_id
 * and ACT_COMPANY_DETAIL_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class CompanyDetailHandler extends AsyncHttpResponseHandler {
final CompanyDetailRequest owner;
final JSONObject request;

CompanyDetailHandler(CompanyDetailRequest owner, JSONObject request)
{
this.owner = owner;
this.request = request;
}

@Override
public void onFailure(int statusCode, Header headers[], byte responseBytes[], Throwable throwable)
{
Logger.getInstance().error((new StringBuilder()).append("onFailure").append(throwable.getMessage()).toString());
// The HTTP status code becomes the reply code.
ResponseJson.sendResponse(statusCode, "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01", request.getString("cmd_id"), ActionCode.ACT_COMPANY_DETAIL_RSP);
}

@Override
public void onSuccess(int statusCode, Header headers[], byte responseBytes[])
{
// A success without a body is reported as SUCCESS_DATA_NULL.
if(responseBytes != null)
    owner.handleCompanyDetail(request, responseBytes);
else
    ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01-success", request.getString("cmd_id"), ActionCode.ACT_COMPANY_DETAIL_RSP);
}
}
