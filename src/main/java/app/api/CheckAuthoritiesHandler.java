/*
 * Relays the result of the authorities GET issued by CheckAuthoritiesRequest.fetch. Response bytes
 * go to handleCheckAuthorities. A failure, or a success without a body, is answered here with the
 * request's cmd_id and ACT_CHECK_USER_AUTHORITIES_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class CheckAuthoritiesHandler extends AsyncHttpResponseHandler {
final CheckAuthoritiesRequest owner;
final JSONObject request;

CheckAuthoritiesHandler(CheckAuthoritiesRequest owner, JSONObject request)
{
this.owner = owner;
this.request = request;
}

@Override
public void onFailure(int statusCode, Header headers[], byte responseBytes[], Throwable throwable)
{
Logger.getInstance().error((new StringBuilder()).append("onFailure").append(throwable.getMessage()).toString());
// The HTTP status code is passed through as the reply code.
ResponseJson.sendResponse(statusCode, "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01", request.getString("cmd_id"), ActionCode.ACT_CHECK_USER_AUTHORITIES_RSP);
}

@Override
public void onSuccess(int statusCode, Header headers[], byte responseBytes[])
{
// A success without bytes is reported as SUCCESS_DATA_NULL instead of being parsed.
if(responseBytes != null)
    owner.handleCheckAuthorities(request, responseBytes);
else
    ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uff0c\u8BF7\u91CD\u8BD5\uFF01-success", request.getString("cmd_id"), ActionCode.ACT_CHECK_USER_AUTHORITIES_RSP);
}
}
