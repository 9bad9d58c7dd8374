/*
 * Relays the result of an add-user-to-company HTTP call. A success with a body is handed to the
 * owning AddUserToCompany for parsing. A transport failure, or a success with no body, is answered
 * here through ResponseJson with a fixed message, the request's cmd_id and
 * ACT_ADD_USER_TO_COMP_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.protocol.ActionCode;
import app.protocol.ErrorCode;
import app.util.Logger;
import app.util.ResponseJson;

class AddUserToCompHandler extends AsyncHttpResponseHandler {
final AddUserToCompany owner;
final JSONObject request;

AddUserToCompHandler(AddUserToCompany owner, JSONObject request)
{
this.owner = owner;
this.request = request;
}

@Override
public void onFailure(int statusCode, Header headers[], byte responseBytes[], Throwable throwable)
{
Logger.getInstance().error((new StringBuilder()).append("onFailure").append(throwable.getMessage()).toString());
// The HTTP status code from the failed call is reused as the reply's code, and cmd_id lets the
// caller match this reply to its request.
ResponseJson.sendResponse(statusCode, "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01", request.getString("cmd_id"), ActionCode.ACT_ADD_USER_TO_COMP_RSP);
}

@Override
public void onSuccess(int statusCode, Header headers[], byte responseBytes[])
{
// A success with no body is reported as SUCCESS_DATA_NULL instead of being parsed, because
// handleResponse needs bytes to read.
if(responseBytes != null)
    owner.handleResponse(request, responseBytes);
else
    ResponseJson.sendResponse(ErrorCode.SUCCESS_DATA_NULL.getInt(), "\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01-success", request.getString("cmd_id"), ActionCode.ACT_ADD_USER_TO_COMP_RSP);
}
}
